/*
 * Search tests that run searches against feeds.FeedServer and check which results, alerts and
 * dialogs follow. They cover results from every site, with an exclusion word and recent-search
 * recording, the field each site is queried by, missing fields, no matches, every site switched
 * off, the Job Ideas feed, and RssHandler parsing text with entities, CDATA, missing fields and
 * chunks.
 */
package com.prinelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.prinelia.fragment.JobIdeasFragment;
import com.prinelia.fragment.SearchResultsFragment;
import com.prinelia.fragment.WebViewFragment;
import com.prinelia.rss.RssHandler;
import com.prinelia.rss.RssItem;

import java.io.StringReader;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.xml.sax.InputSource;

public class SearchTest extends AppTestBase {

	/**
	 * The message is compared exactly, spelling included.
	 */
	static final String SORRY = "Sorry there are no results for your search query. Please refine yours search inputs and try again.";

	/**
	 * A TreeSet makes the comparison ignore order and merge repeated titles.
	 */
	Set<String> resultTitles() {
		Set<String> titles = new TreeSet<>();
		for (RssItem item : UltimateJobApplication.get().getTempSearchResult()) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	/**
	 * Returns null when no alert has been shown.
	 */
	String alertMessage() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void searchListsMatchingJobsOfEverySiteOnResultsTabAndKeepsRecentSearch() {
		start();
		((EditText) view(R.id.keywork_exclude_search)).setText("Senior");
		search("Java", "Columbus", "OH");
		assertEquals("Results", activity.getTabHost().getCurrentTabTag());
		assertTrue(shown() instanceof SearchResultsFragment);
		assertEquals("Search Results", activity.getSupportActionBar().getTitle());
		// Only Indeed's template sends the exclusion.
		assertEquals(new TreeSet<>(List.of("Java Developer", "Senior Java Engineer", "Java Tutor Wanted",
				"Java Developer & Tester", "Junior Java Programmer")), resultTitles());
		// The five titles are distinct, so five rows also shows that no job appears twice.
		assertEquals(5, ((ListView) view(R.id.search_result_list)).getAdapter().getCount());
		assertEquals("[Java, Columbus, OH]", UltimateJobApplication.get().getRecentSearchList().toString());
	}

	@Test
	public void craigslistIsAskedForKeywordAndIndeedForLocation() {
		start();
		// The barista result depends on the city matching; the accountant search that follows
		// depends on the location.
		search("barista", "San Diego", "CA");
		assertEquals(Set.of("Barista"), resultTitles());
		tab(1);
		search("accountant", "Boston", "MA");
		assertEquals(Set.of("Accountant"), resultTitles());
	}

	@Test
	public void missingRequiredFieldAsksNoSite() {
		start();
		// The empty city stops the search before any progress dialog, any tab switch or any recent
		// entry.
		search("java", "", "OH");
		assertEquals("Please fill all required fields.", alertMessage());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog);
		}
		assertEquals("Search", activity.getTabHost().getCurrentTabTag());
		assertTrue(UltimateJobApplication.get().getRecentSearchList().isEmpty());
	}

	@Test
	public void searchWithoutMatchesOrWithEverySiteOffSaysSorry() throws InterruptedException {
		start();
		search("plumber", "Austin", "TX");
		// With no matches, only the alert appears, and no recent search is kept.
		assertEquals(SORRY, alertMessage());
		assertEquals("Search", activity.getTabHost().getCurrentTabTag());
		assertTrue(UltimateJobApplication.get().getRecentSearchList().isEmpty());

		// Every site's fetch ends before any of their callbacks runs: still one "Sorry".
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// AsyncTask's pool is cast so that its count of finished tasks can be read.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The test waits for five more finished fetches, one per site, then idles once so that all
		// their callbacks run together.
		long fetched = pool.getCompletedTaskCount() + 5;
		view(R.id.search_button).performClick();
		for (long end = System.currentTimeMillis() + 20000; pool.getCompletedTaskCount() < fetched;) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		idle();
		int sorry = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			sorry += dialog.isShowing() ? 1 : 0;
		}
		assertEquals(1, sorry);

		tab(4);
		// All five sites start checked, so clicking each one turns every site off.
		for (int id : new int[] { R.id.settings_bing, R.id.settings_indeed, R.id.settings_craiglist,
				R.id.settings_career_builder, R.id.job_search_builder }) {
			click(id);
		}
		tab(1);
		ShadowAlertDialog.reset();
		((EditText) view(R.id.query_search)).setText("java");
		((EditText) view(R.id.city_search)).setText("Columbus");
		((EditText) view(R.id.state_search)).setText("OH");
		// The fields are filled directly because no progress dialog is expected for search() to
		// wait on.
		view(R.id.search_button).performClick();
		assertEquals(SORRY, alertMessage());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// No progress dialog may be left showing.
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	@Test
	public void jobIdeasTabListsBlogPostsUnderProgressBar() {
		start();
		tab(2);
		assertTrue(shown() instanceof JobIdeasFragment);
		View progress = view(R.id.job_idea_progress_bar);
		// The progress bar is hidden once the feed has loaded.
		waitFor(() -> progress.getVisibility() == View.GONE);
		ListView list = view(R.id.job_ideas_list);
		assertEquals(3, list.getAdapter().getCount());
		RssItem first = (RssItem) list.getAdapter().getItem(0);
		assertEquals("Five questions to ask in an interview", first.getTitle());
		tapRow(R.id.job_ideas_list, 0);
		assertTrue(shown() instanceof WebViewFragment);
		assertEquals(first.getLink(), shadowOf((WebView) view(R.id.fragment_webview)).getLastLoadedUrl());
	}

	@Test
	public void rssHandlerReadsItemsWithEntitiesChunksAndMissingFields() throws Exception {
		RssHandler handler = new RssHandler();
		// The input has escaped entities, a channel title outside any item, an item without a
		// description and a CDATA section.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(
				"<rss><channel><title>Feed</title><item><title>R&amp;D &lt;lead&gt;</title>"
						+ "<link>http://a.example/1</link></item>"
						+ "<item><description><![CDATA[<b>bold</b>]]> text</description></item></channel></rss>")),
				handler);
		List<RssItem> items = handler.getResult().getRssItems();
		assertEquals(2, items.size());
		assertEquals("R&D <lead>", items.get(0).getTitle());
		assertEquals("http://a.example/1", items.get(0).getLink());
		// A missing field keeps the empty default.
		assertEquals("", items.get(0).getDescription());
		assertEquals("", items.get(1).getTitle());
		assertEquals("<b>bold</b> text", items.get(1).getDescription());

		handler = new RssHandler();
		// The handler is driven directly. Offset 1 and length 5 take "Entry" from "xEntry", and
		// the two chunks join into one title.
		handler.startElement("", "", "item", null);
		handler.startElement("", "", "title", null);
		handler.characters("Data ".toCharArray(), 0, 5);
		handler.characters("xEntry".toCharArray(), 1, 5);
		handler.endElement("", "", "title");
		handler.endElement("", "", "item");
		assertEquals("Data Entry", handler.getResult().getRssItems().get(0).getTitle());
	}
}
