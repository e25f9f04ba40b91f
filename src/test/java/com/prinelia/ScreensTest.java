/*
 * UI tests that start the app through AppTestBase and check each tab's screens and what they leave
 * behind. They cover back navigation, the offline dialog, the state picker, recent searches and
 * their two-day age limit, the results popup and banner, email and favorites, the web view's
 * loading rules, the settings checkboxes, and saving and restoring state across an activity
 * restart. State goes through the application singleton, which outlives each activity, and through
 * the default shared preferences.
 */
package com.prinelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelia.activity.MainNavigationActivity;
import com.prinelia.fragment.FavoriteFragment;
import com.prinelia.fragment.PickStateFragment;
import com.prinelia.fragment.SearchFragment;
import com.prinelia.fragment.WebViewFragment;
import com.prinelia.model.RecentSearch;
import com.prinelia.model.SearchSite;
import com.prinelia.rss.RssItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestBase {

	/**
	 * The application object persists when activities are rebuilt within a test, so the tests read
	 * and seed state through it.
	 */
	UltimateJobApplication app = UltimateJobApplication.get();

	/**
	 * Every field comes from the title, so two calls with the same title are equal under
	 * RssItem.equals. For example, item("Baker") has the description "Baker job".
	 */
	static RssItem item(String title) {
		RssItem item = new RssItem();
		item.setTitle(title);
		item.setLink("http://jobs.example/" + title);
		item.setDescription(title + " job");
		return item;
	}

	String title() {
		return activity.getSupportActionBar().getTitle().toString();
	}

	String alertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/**
	 * Checks that the started intent is a chooser and returns the mail intent wrapped inside it.
	 */
	Intent mailOf(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void backPopsWithinTabAndClosesActivityAtTabRoot() {
		start();
		click(R.id.pick_state_search);
		assertTrue(shown() instanceof PickStateFragment);
		// The first back pops PickStateFragment off the Search tab, and the second back, at the
		// tab root, finishes the activity.
		activity.onBackPressed();
		idle();
		assertTrue(shown() instanceof SearchFragment);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineShowsNoInternetDialogInsteadOfWork() {
		start();
		search("java", "Columbus", "OH");
		// The network drops only after results have loaded, so the tap below is the first thing to
		// see it.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		// Resetting clears the earlier alerts, so alertTitle reads only what the next step shows.
		ShadowAlertDialog.reset();
		tapRow(R.id.search_result_list, 0);
		assertEquals("No internet connection!", alertTitle());
		// An unchanged title shows that the tap opened nothing.
		assertEquals("Search Results", title());

		ShadowAlertDialog.reset();
		tab(2);
		assertEquals("No internet connection!", alertTitle());

		ShadowAlertDialog.reset();
		tab(1);
		search("java", "Columbus", "OH");
		assertEquals("No internet connection!", alertTitle());
		assertEquals("Search", activity.getTabHost().getCurrentTabTag());

		ShadowAlertDialog.reset();
		// A newly created main activity also shows the dialog while it starts up.
		Robolectric.buildActivity(MainNavigationActivity.class).setup();
		assertEquals("No internet connection!", alertTitle());
	}

	@Test
	public void pickStateListsPlistStatesAndFillsAbbreviation() {
		start();
		click(R.id.pick_state_search);
		assertEquals("Pick State", title());
		ListView list = view(R.id.states_list);
		assertEquals(51, list.getAdapter().getCount());
		int ohio = 0;
		// This loop finds Ohio's index. If Ohio were missing, getItem would run past the end and
		// throw.
		while (!list.getAdapter().getItem(ohio).toString().equals("Ohio, OH")) {
			ohio++;
		}
		tapRow(R.id.states_list, ohio);
		assertTrue(shown() instanceof SearchFragment);
		assertEquals("OH", ((EditText) view(R.id.state_search)).getText().toString());
	}

	@Test
	public void recentSearchOpensItsResults() {
		start();
		search("java", "Columbus", "OH");
		List<RssItem> results = app.getTempSearchResult();
		tab(1);
		click(R.id.recent_search_button);
		assertEquals("Recent Search", title());
		assertEquals("java, Columbus, OH", ((TextView) row(R.id.recent_search_list, 0)).getText().toString());
		// The temporary results are cleared, so the later count can only come from the results
		// stored with the recent search.
		app.setTempSearchResult(new ArrayList<RssItem>());
		tapRow(R.id.recent_search_list, 0);
		assertEquals("Results", activity.getTabHost().getCurrentTabTag());
		assertEquals(results.size(), ((ListView) view(R.id.search_result_list)).getAdapter().getCount());
	}

	@Test
	public void recentSearchesOlderThanTwoDaysDropOut() {
		// Times are in seconds, matching what setTime is given.
		long now = System.currentTimeMillis() / 1000, day = 24 * 60 * 60;
		JSONArray recent = new JSONArray();
		String[] keywords = { "welder", "baker", "nurse" };
		// The ages are 3 days, 1 day and 3 days, so only baker is inside two days and survives.
		long[] ages = { 3 * day, day, 3 * day };
		for (int i = 0; i < 3; i++) {
			RecentSearch search = new RecentSearch(keywords[i], "Austin", "TX", List.of(item("Weld")));
			search.setTime(now - ages[i]);
			recent.put(search.toJson());
		}
		// RECENT is written before start so that the app reads it during launch.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("RECENT", recent.toString()).commit();
		start();
		click(R.id.recent_search_button);
		assertEquals(1, ((ListView) view(R.id.recent_search_list)).getAdapter().getCount());
		assertEquals("baker, Austin, TX", ((TextView) row(R.id.recent_search_list, 0)).getText().toString());
	}

	@Test
	public void resultsPopupBannerEmailFavoriteAndWebView() {
		start();
		search("java", "Columbus", "OH");
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals("We found dozens of local jobs for you in Columbus at our partner site.",
				((TextView) popup.findViewById(R.id.dialog_title)).getText().toString());
		popup.findViewById(R.id.show_add).performClick();
		assertEquals("http://partner-ads.example/android/jobs/pop.html",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// Pausing and resuming closes the current popup and shows a new one.
		controller.pause().resume();
		idle();
		assertFalse(popup.isShowing());
		popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.do_not_show_add).performClick();
		assertFalse(popup.isShowing());
		tab(1);
		tab(0);
		// After do-not-show, switching tabs away and back opens no new dialog, so the latest
		// dialog is still the same object.
		assertEquals(popup, ShadowDialog.getLatestDialog());

		click(R.id.add_banner);
		assertEquals("http://partner-ads.example/android/jobs/leader.html",
				shadowOf(activity).getNextStartedActivity().getDataString());

		RssItem first = app.getTempSearchResult().get(0);
		row(R.id.search_result_list, 0).findViewById(R.id.email_this).performClick();
		Intent mail = mailOf(shadowOf(activity).getNextStartedActivity());
		assertEquals(first.getTitle(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(first.getDescription() + "\n\n" + first.getLink(), mail.getStringExtra(Intent.EXTRA_TEXT));

		View row = row(R.id.search_result_list, 0);
		row.findViewById(R.id.add_to_favorites).performClick();
		assertEquals("Add to your favorite list?", alertTitle());
		// Answering no leaves the favorites empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(app.getFavoriteJobs().isEmpty());
		// The same row is added twice with yes, yet the list ends with one copy.
		for (int i = 0; i < 2; i++) {
			row.findViewById(R.id.add_to_favorites).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertEquals(List.of(first), app.getFavoriteJobs());

		tapRow(R.id.search_result_list, 0);
		assertTrue(shown() instanceof WebViewFragment);
		assertEquals(first.getLink(), shadowOf((WebView) view(R.id.fragment_webview)).getLastLoadedUrl());
	}

	@Test
	public void favoritesListRemoveAndEmail() {
		start();
		// The favorites are added before the tab opens, because the fragment binds its adapter to
		// this list when it creates its view.
		app.addJobToFavorite(item("Welder"));
		app.addJobToFavorite(item("Baker"));
		tab(3);
		assertTrue(shown() instanceof FavoriteFragment);
		assertEquals("Favorites", title());
		ListView list = view(R.id.favorite_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is Welder, so only Baker remains.
		row(R.id.favorite_list, 0).findViewById(R.id.remove_from_favorites).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(List.of(item("Baker")), app.getFavoriteJobs());

		row(R.id.favorite_list, 0).findViewById(R.id.email_this).performClick();
		Intent mail = mailOf(shadowOf(activity).getNextStartedActivity());
		assertEquals("Baker", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Baker job\n\nhttp://jobs.example/Baker", mail.getStringExtra(Intent.EXTRA_TEXT));

		// With this setting, startActivity throws when no activity resolves the intent, which
		// leads to the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		row(R.id.favorite_list, 0).findViewById(R.id.email_this).performClick();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webViewLoadsLinkAndHoldsUpUntilLoaded() {
		start();
		app.addJobToFavorite(item("Welder"));
		tab(3);
		tapRow(R.id.favorite_list, 0);
		assertEquals("Ultimate Job Search", title());
		WebView web = view(R.id.fragment_webview);
		assertEquals("http://jobs.example/Welder", shadowOf(web).getLastLoadedUrl());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		// Home is refused while the page is still loading.
		assertEquals("Please wait until web page is loaded.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof WebViewFragment);
		// An error is shown as "Oh no! " followed by the error's description.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup failed", "http://jobs.example/Welder");
		assertEquals("Oh no! host lookup failed", ShadowToast.getTextOfLatestToast());
		// Progress 100 marks the page as loaded, after which home returns to the favorites list.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertTrue(shown() instanceof FavoriteFragment);
	}

	@Test
	public void settingsShowSitesAndUncheckedSiteIsNotAsked() {
		start();
		app.getSearchSites().get(2).setSearch(false); // Craigslist, id 3
		tab(4);
		assertEquals("Settings", title());
		assertFalse(((CheckBox) view(R.id.settings_craiglist)).isChecked());
		for (int id : new int[] { R.id.settings_bing, R.id.settings_indeed, R.id.settings_career_builder,
				R.id.job_search_builder }) {
			assertTrue(((CheckBox) view(id)).isChecked());
		}
		// Indeed is unchecked as well, so only the sites still checked are asked.
		click(R.id.settings_indeed);
		tab(1);
		search("java", "Columbus", "OH");
		List<String> titles = new ArrayList<String>();
		for (RssItem result : app.getTempSearchResult()) {
			titles.add(result.getTitle());
		}
		assertEquals(List.of("Java Developer", "Senior Java Engineer", "Junior Java Programmer"), titles);
	}

	@Test
	public void destroyingMainActivitySavesWhatNextStartReads() {
		start();
		app.getSearchSites().get(3).setSearch(false); // Indeed, id 2
		RssItem favorite = item("Welder");
		app.addJobToFavorite(favorite);
		RecentSearch recent = new RecentSearch("welder", "Austin", "TX", List.of(item("Weld")));
		recent.setTime(System.currentTimeMillis() / 1000);
		app.addRecentSearch(recent);
		app.setShowAddsPopup(false);
		// Destroying the activity saves the state under the four keys checked below.
		controller.pause().stop().destroy();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		for (String key : new String[] { "SEARCH", "RECENT", "FAVS", "ADD" }) {
			assertTrue(key, prefs.contains(key));
		}

		// The in-memory state is wiped so that the next start can only restore it from the
		// preferences.
		app.setSites(new ArrayList<SearchSite>());
		app.setFavoriteJobs(new ArrayList<RssItem>());
		app.setRecentSearch(new ArrayList<RecentSearch>());
		app.setShowAddsPopup(true);
		start();
		StringBuilder sites = new StringBuilder();
		for (SearchSite site : app.getSearchSites()) {
			sites.append(site.getId()).append(site.isSearch() ? "+" : "-");
		}
		// Each site id is followed by + if on and - if off, in list order, so only Indeed, id 2,
		// is off.
		assertEquals("1+4+3+2-5+", sites.toString());
		assertEquals(List.of(favorite), app.getFavoriteJobs());
		assertEquals("[welder, Austin, TX]", app.getRecentSearchList().toString());
		assertEquals(List.of(item("Weld")), app.getRecentSearchList().get(0).getResults());
		assertFalse(app.isShowAddsPopup());

		// A saved recent search without its fields leaves the lists empty, not null.
		prefs.edit().putString("RECENT", "[{}]").commit();
		start();
		click(R.id.recent_search_button);
		assertEquals(0, ((ListView) view(R.id.recent_search_list)).getAdapter().getCount());
		// The add succeeds, which shows the favorites list exists after the broken load.
		app.addJobToFavorite(favorite);
		assertEquals(List.of(favorite), app.getFavoriteJobs());
	}
}
