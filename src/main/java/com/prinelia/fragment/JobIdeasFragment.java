/*
 * Shows posts fetched from a remote RSS feed, plus two tappable text views: one opens an external
 * page and the other hands a link-only item to the activity. onAttach configures the action bar.
 * onCreateView checks connectivity and, only when online, wires the views and starts ReadRssTask.
 * The task downloads and SAX-parses the feed on a background thread, then onPostExecute on the UI
 * thread builds the JobIdeasAdapter, attaches it and hides the progress bar. Both list taps and
 * the website link go to MainNavigationActivity.onListItemClick tagged with
 * Constants.TAB_JOB_IDEAS.
 */
package com.prinelia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.prinelia.R;
import com.prinelia.UltimateJobApplication;
import com.prinelia.activity.MainNavigationActivity;
import com.prinelia.adapter.JobIdeasAdapter;
import com.prinelia.rss.RssFeed;
import com.prinelia.rss.RssHandler;
import com.prinelia.rss.RssItem;
import com.prinelia.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

public class JobIdeasFragment extends SherlockFragment implements AdapterView.OnItemClickListener, View.OnClickListener{

	/**
	 * Set by casting in onAttach, so hosting this fragment in any other activity throws
	 * ClassCastException.
	 */
	private MainNavigationActivity mActivity;
	/**
	 * Stays null until onPostExecute runs; onItemClick can only fire after that, because the list
	 * has no rows before an adapter is set.
	 */
	private JobIdeasAdapter mAdapter;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private TextView mPersonWebsite;
	private TextView mAddBanner;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainNavigationActivity)activity;
		mActivity.getSupportActionBar().setTitle("Job Ideas");
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mActivity.getSupportActionBar().setHomeButtonEnabled(false);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.job_ideas_layout, container, false);
		// When offline, the list, progress bar and click targets are left unbound and no fetch
		// starts; the dialog is the only feedback.
		if(!UltimateJobApplication.get().isOnline(mActivity)){
			Constants.showNoNetworkDialog(mActivity);
		}else {
			mListView = (ListView)view.findViewById(R.id.job_ideas_list);
			mListView.setOnItemClickListener(this);
			mProgressBar = (ProgressBar)view.findViewById(R.id.job_idea_progress_bar);
			mPersonWebsite = (TextView)view.findViewById(R.id.person_website);
			mAddBanner = (TextView)view.findViewById(R.id.add_banner);
			mAddBanner.setOnClickListener(this);
			mPersonWebsite.setOnClickListener(this);
			// The feed address is the single parameter, read back as params[0] in doInBackground.
			new ReadRssTask().execute("http://feeds.feedburner.com/careerblog");
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RssItem rssItem = mAdapter.getItem(position);
		mActivity.onListItemClick(rssItem, Constants.TAB_JOB_IDEAS);
	}

	/**
	 * Fetches and parses the feed off the UI thread and delivers a list that is never null to
	 * onPostExecute.
	 */
	private class ReadRssTask extends AsyncTask<String, Void, List<RssItem>> {
		
		/**
		 * Streams the HTTP response straight into a non-validating SAX parse, letting RssHandler
		 * collect the items and returning its result.
		 */
		public RssFeed read(String urlAddress) throws SAXException, IOException {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setValidating(false);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// Do not resolve external entities from the remote feed
				try {
					// These calls sit in their own try so that a reader which does not recognise
					// these feature names still goes on to parse with its defaults.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
				}
				RssHandler rssHandler = new RssHandler();
				InputSource inputSource = new InputSource(getRemoteDataAsStream(urlAddress));
				xr.setContentHandler(rssHandler);
				xr.parse(inputSource);
				return rssHandler.getResult();
			} catch (ParserConfigurationException e) {
				// The configuration failure is rethrown as SAXException so callers deal with only
				// the two declared exception types.
				throw new SAXException();
			}
		}
		
		/**
		 * Returns the body stream of a GET request, or null if the request throws a protocol, I/O
		 * or illegal-argument error.
		 */
		public InputStream getRemoteDataAsStream(String URL) {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(URL);

			HttpResponse response;
			try {
				response = client.execute(get);
				HttpEntity responseEntity = response.getEntity();
				return responseEntity.getContent();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException ex) {

			}
			return null;
		}

		@Override
		protected List<RssItem> doInBackground(String... params) {
			RssFeed rssFeed = null;   
			try{
				rssFeed = read(params[0]);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
			}
			// Substituting an empty list means onPostExecute can always build the adapter; a
			// failed fetch shows as an empty list with the progress bar hidden.
			if (rssFeed == null) {
				return new ArrayList<RssItem>();
			}
			return rssFeed.getRssItems();
		}
		
		@Override
		protected void onPostExecute(List<RssItem> result) {
			super.onPostExecute(result);
			// The resource id 0 is never read by JobIdeasAdapter.getView, which inflates its own
			// layout.
			mAdapter = new JobIdeasAdapter(mActivity, 0, result);
			mListView.setAdapter(mAdapter);
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_banner:
			// Hands the banner's page to whichever app handles ACTION_VIEW for that URI, usually a
			// browser.
			Intent myIntent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://appmaker.example/android/jobs/leader.html"));
					startActivity(myIntent);
			break;

		case R.id.person_website:
			// Only the link is set on this item; its other fields keep whatever RssItem's
			// constructor leaves them as when the activity receives it.
			RssItem item = new RssItem();
			item.setLink("http://www.careerblog.example/blog/");
			mActivity.onListItemClick(item, Constants.TAB_JOB_IDEAS);
			break;
		}
	}
}
