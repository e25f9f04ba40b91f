/*
 * Collects job search criteria, validates and URL-encodes them, and starts one background RSS
 * download for each enabled search site, using the site's name as the format pattern for its query
 * URL. Two static counters coordinate the tasks. The number of tasks is fixed before any of them
 * starts, and each task's completion callback on the UI thread bumps the second counter, so the
 * callback that makes the two equal dismisses the progress dialog and handles the merged results.
 * Parsed items from all sites collect in one shared list. On success that list is stored as a
 * recent search and as the application's current result set, and the view switches to the first
 * tab.
 */
package com.prinelia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.prinelia.R;
import com.prinelia.UltimateJobApplication;
import com.prinelia.activity.MainNavigationActivity;
import com.prinelia.model.RecentSearch;
import com.prinelia.model.SearchSite;
import com.prinelia.model.State;
import com.prinelia.rss.RssFeed;
import com.prinelia.rss.RssHandler;
import com.prinelia.rss.RssItem;
import com.prinelia.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SearchFragment extends SherlockFragment implements
		View.OnClickListener {

	/**
	 * Static, so the counts are shared across fragment instances. Both return to zero when the
	 * last task of a search completes, and the site count stays zero when no site is enabled.
	 */
	protected static int sTaskCounter = 0;
	protected static int sSearchSitesCount = 0;

	private UltimateJobApplication mApplication;
	private MainNavigationActivity mActivity;

	private EditText mKeyword;
	private EditText mKeywordExclude;
	private EditText mCity;
	private EditText mCountry;
	private EditText mZipCode;
	private EditText mState;
	private ImageButton mRecentSearch;
	private ImageButton mSearch;
	private ImageButton mPickStateButton;
	private TextView mAddBanner;

	private ProgressDialog mDialog;

	/**
	 * Collects items from every site's task for the current search; it is recreated on each attach
	 * and cleared at the start of each search.
	 */
	private List<RssItem> mSearchResults;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mSearchResults = new ArrayList<RssItem>();
		// The cast requires the host to be MainNavigationActivity; the fragment later relies on
		// its selected state, fragment stack, ad info and tab host.
		mActivity = (MainNavigationActivity) activity;
		mApplication = UltimateJobApplication.get();
		mActivity.getSupportActionBar().setTitle("Search");
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mActivity.getSupportActionBar().setHomeButtonEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_layout, container, false);

		mKeyword = (EditText) view.findViewById(R.id.query_search);
		mCity = (EditText) view.findViewById(R.id.city_search);
		mState = (EditText) view.findViewById(R.id.state_search);
		mCountry = (EditText) view.findViewById(R.id.country_search);
		mZipCode = (EditText) view.findViewById(R.id.zip_code_search);
		mKeywordExclude = (EditText) view.findViewById(R.id.keywork_exclude_search);
		mRecentSearch = (ImageButton) view
				.findViewById(R.id.recent_search_button);
		mSearch = (ImageButton) view.findViewById(R.id.search_button);
		mPickStateButton = (ImageButton) view
				.findViewById(R.id.pick_state_search);
		mAddBanner = (TextView) view.findViewById(R.id.add_banner);

		mSearch.setOnClickListener(this);
		mRecentSearch.setOnClickListener(this);
		mPickStateButton.setOnClickListener(this);
		mAddBanner.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A state chosen elsewhere is read back from the activity; when one is present, its
		// abbreviation replaces whatever is typed in the state field on every resume.
		State state = mActivity.getSelectedState();

		if (state != null) {
			mState.setText(state.getAbbreviation());
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pick_state_search:
			mActivity.pushFragments(Constants.TAB_SEARCH,
					new PickStateFragment(), true, true);
			break;
		case R.id.recent_search_button:
			mActivity.pushFragments(Constants.TAB_SEARCH,
					new RecentSearchFragment(), true, true);
			break;
		case R.id.search_button:
			// The connectivity check runs before any validation, so an offline tap shows only the
			// no-network dialog.
			if(!UltimateJobApplication.get().isOnline(mActivity)){
				Constants.showNoNetworkDialog(mActivity);
				break;
			}
			// UTF-8 is a charset every Java platform must support, so this encoding exception is
			// not expected in practice.
			try {
				initializeSearch();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.add_banner:
			Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://partner-ads.example/android/jobs/leader.html"));
			startActivity(myIntent);
			break;
		default:
			break;
		}
	}

	private void initializeSearch() throws UnsupportedEncodingException {
		// Each field is lowercased with a fixed US locale and then URL-encoded for use in query
		// URLs; for example "New York" becomes "new+york".
		final String keyword = URLEncoder.encode(mKeyword.getText().toString().toLowerCase(Locale.US), "UTF-8");
		final String city = URLEncoder.encode(mCity.getText().toString().toLowerCase(Locale.US), "UTF-8");
		final String state = URLEncoder.encode(mState.getText().toString().toLowerCase(Locale.US), "UTF-8");
		final String country = URLEncoder.encode(mCountry.getText().toString().toLowerCase(Locale.US), "UTF-8");
		final String zipCode = URLEncoder.encode(mZipCode.getText().toString().toLowerCase(Locale.US), "UTF-8");
		final String excludeKeyword = URLEncoder.encode(mKeywordExclude.getText().toString().toLowerCase(Locale.US), "UTF-8");

		// Empty text encodes to an empty string, so this requires keyword, city and state, while
		// country, ZIP code and excluded keyword may be blank. A field holding only spaces encodes
		// to plus signs and passes.
		if (keyword.equals("") || city.equals("") || state.equals("")) {
			final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
			alertDialog.setMessage("Please fill all required fields.");
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});

			alertDialog.show();

			return;
		}
		mDialog = ProgressDialog.show(mActivity, "",
				"Search in progress...", true);

		mZipCode.setText(zipCode);

		mSearchResults.clear();

		// Enabled sites are counted in a separate pass before any task starts, so the total that
		// completion callbacks compare against is already known.
		for (SearchSite s : mApplication.getSearchSites()) {
			if (s.isSearch())
				sSearchSitesCount++;
		}

		for (SearchSite s : mApplication.getSearchSites()) {
			String name;

			if (s.isSearch()) {
				// The site name doubles as the URL format pattern, and each known site takes its
				// own set of arguments in its own order.
				if (s.getSiteName()
						.equals(Constants.BING_SEARCH)) {
					name = String.format(s.getSiteName(), keyword, city);
					new ReadRssTask().execute(name);
				} else if (s.getSiteName()
						.equals(Constants.CAREER_BUILDER)) {
					name = String.format(s.getSiteName(), keyword, city, state,
							country);
					new ReadRssTask().execute(name);
				} else if (s.getSiteName()
						.equals(Constants.CRAIG_LIST_SEARCH)) {

					// URL encoding turned spaces in the city into plus signs, which are stripped
					// for this site, so "new york" becomes "newyork".
					name = String.format(s.getSiteName(),
							city.replace("+", ""), keyword);
					new ReadRssTask().execute(name);

				} else if (s.getSiteName().equals(Constants.INDEED_SEARCH)) {
					name = String.format(s.getSiteName(), keyword, excludeKeyword, city, state);
					new ReadRssTask().execute(name);
				} else if(s.getSiteName().equals(Constants.JOB_SEARCH)){
					name = String.format(s.getSiteName(), keyword, city, state);
					new ReadRssTask().execute(name);
				}
			}
		}
		// Could happen only if user will uncheck all search engine's in
		// Settings screen
		if (sSearchSitesCount == 0) {
			// No task was started, so the progress dialog shown above is closed here and the
			// no-results alert takes its place.
			mDialog.dismiss();
			final AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
					.create();
			alertDialog
					.setMessage("Sorry there are no results for your search query. Please refine yours search inputs and try again.");
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});

			alertDialog.show();
		}
	}

	/**
	 * Downloads and parses one feed URL off the UI thread; its completion callback takes part in
	 * the shared counting that ends a search.
	 */
	private class ReadRssTask extends AsyncTask<String, Void, Void> {

		/**
		 * Runs on the background thread: builds a non-validating SAX parser, feeds it the HTTP
		 * response stream and returns whatever the RSS handler collected.
		 */
		public RssFeed read(String siteName) throws SAXException, IOException {

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setValidating(false);
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();

				// Do not resolve external entities from remote feeds
				try {
					// A parser that does not recognise these features throws, and the empty catch
					// below lets parsing go on with its default settings.
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
				}

				RssHandler handler = new RssHandler();

				InputSource source = new InputSource(
						getRemoteDataAsStream(siteName));

				// Feeds whose URL contains this host name are read as ISO-8859-1 instead of
				// relying on the document's own declaration.
				if (siteName.contains("craigslist")) {
					source.setEncoding("iso-8859-1");
				}

				xmlReader.setContentHandler(handler);
				xmlReader.parse(source);

				return handler.getResult();

			} catch (ParserConfigurationException pce) {
				Log.e("ULTIMATE JOB SEARCH",
						"ReadRssTask$read() - error parsing site: " + siteName);
				// Configuration failures are rethrown as SAXException so the caller handles a
				// single parsing error type; the original exception is not attached.
				throw new SAXException();
			}
		}

		/**
		 * Returns the response body stream, or null when the request fails or the URL string is
		 * malformed (HttpGet rejects such a string with IllegalArgumentException).
		 */
		public InputStream getRemoteDataAsStream(String URL) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(URL);

			HttpResponse response;
			try {
				response = httpclient.execute(request);
				HttpEntity resEntity = response.getEntity();
				return resEntity.getContent();

			} catch (ClientProtocolException e) {
				Log.e("ULTIMATE JOB SEARCH",
						"ReadRssTask$getRemoteDataAsStream() - error parsing site: "
								+ URL);
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("ULTIMATE JOB SEARCH",
						"ReadRssTask$getRemoteDataAsStream() - error parsing site: "
								+ URL);
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Log.e("ULTIMATE JOB SEARCH",
						"ReadRssTask$getRemoteDataAsStream() - error parsing site: "
								+ URL);
			}
			return null;
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				// Only the first parameter is used, so each task handles one URL. Any caught
				// failure is logged and adds nothing for this site, and the method returns null
				// either way, so the completion callback still runs.
				RssFeed feed = read(params[0]);
				mSearchResults.addAll(feed.getRssItems());
			} catch (SAXException e) {
				Log.e("ULTIMATE JOB SEARCH",
						"ReadRssTask$doInBackground() - error parsing site: "
								+ params[0]);
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("ULTIMATE JOB SEARCH",
						"ReadRssTask$doInBackground() - error parsing site: "
								+ params[0]);
				e.printStackTrace();
			}catch(NullPointerException e){
				// A feed that could not be loaded is skipped
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Count the task as finished even when its site failed. Counting on the UI thread lets
			// only the last callback see the total.
			sTaskCounter++;
			// Make sure all tasks are finished
			if (sTaskCounter == sSearchSitesCount) {
				// Resetting both counters here readies them for the next search.
				sSearchSitesCount = 0;
				sTaskCounter = 0;
				mDialog.dismiss();
			} else {
				return;
			}

			// Reached only by the last callback of a search, after the progress dialog is gone.
			if (mSearchResults.size() == 0) {
				final AlertDialog alertDialog = new AlertDialog.Builder(
						mActivity).create();
				alertDialog
						.setMessage("Sorry there are no results for your search query. Please refine yours search inputs and try again.");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
							}
						});

				alertDialog.show();
			} else {

				// The recent search stores the raw field text, not the encoded query values, so it
				// shows what the user typed.
				String keyword = mKeyword.getText().toString();
				String city = mCity.getText().toString();
				String state = mState.getText().toString();

				// Create new recent search object and add it to application
				// recent list
				RecentSearch search = new RecentSearch(keyword, city, state,
						mSearchResults);
				Calendar c = Calendar.getInstance();
				// The time is stored in whole seconds; for example 12,345 ms becomes 12 s, because
				// integer division drops the remainder.
				long seconds = c.getTimeInMillis() / 1000;
				search.setTime(seconds);

				mApplication.addRecentSearch(search);

				// SearchResultsFragment builds its list from this temporary result set.
				mApplication.setTempSearchResult(mSearchResults);
				
				// City and state are handed to the activity as a two-element array; the results
				// screen reads index 0 as the city for its partner popup.
				mActivity.setAddsInfo(new String[]{city,state});

				// Switch to the first tab
				mActivity.getTabHost().setCurrentTab(0);
			}
		}
	}
}
