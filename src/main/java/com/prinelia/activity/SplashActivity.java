/*
 * Restores saved state at app start and then hands off to the main screen. It reads three JSON
 * strings and a boolean from default preferences and rebuilds the search sites, recent searches
 * and favorite jobs. It installs them in the UltimateJobApplication instance, then after a 2000 ms
 * delay starts MainNavigationActivity and finishes. MainNavigationActivity writes the same keys in
 * onDestroy.
 */
package com.prinelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.prinelia.R;
import com.prinelia.UltimateJobApplication;
import com.prinelia.model.RecentSearch;
import com.prinelia.model.SearchSite;
import com.prinelia.rss.RssItem;
import com.prinelia.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		List<SearchSite> searchSitesList = new ArrayList<SearchSite>();
		List<RecentSearch> recentSearchList = new ArrayList<RecentSearch>();
		List<RssItem> favoriteJobs = new ArrayList<RssItem>();
		boolean showPopupAdds = true;
		// A JSONException stops the remaining reads, leaving the later lists empty and
		// showPopupAdds true.
		try {
			// Each key defaults to an empty string when nothing has been saved, and each reader
			// treats that as no data.
			searchSitesList = readSearchSites(prefs.getString(Constants.SAVE_SEARCH,""));
			recentSearchList = readRecentSearch(prefs.getString(Constants.SAVE_RECENT, ""));
			favoriteJobs = readFavoriteJobs(prefs.getString(Constants.SAVE_FAVS, ""));
			showPopupAdds = prefs.getBoolean(Constants.SAVE_SHOW_ADD, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		UltimateJobApplication.get().setSites(searchSitesList);
		UltimateJobApplication.get().setRecentSearch(recentSearchList);
		UltimateJobApplication.get().setFavoriteJobs(favoriteJobs);
		UltimateJobApplication.get().setShowAddsPopup(showPopupAdds);
		
		// A Handler created on the main thread runs the runnable there after the delay; finish
		// removes the splash so Back from the main screen does not return to it.
		new Handler().postDelayed(new Runnable() {
		    public void run() {

		    	Intent intent = new Intent(SplashActivity.this,
						MainNavigationActivity.class);
				startActivity(intent);
				finish();
		    }
		}, 2000);
	}

	/**
	 * Each array element must have title, link and description strings; a missing key or malformed
	 * JSON throws JSONException back to onCreate.
	 */
	private List<RssItem> readFavoriteJobs(String jsonString) throws JSONException {
		List<RssItem> jobsList = new ArrayList<RssItem>();
		if(jsonString.equals("")) return jobsList;
		JSONArray jsonArray = new JSONArray(jsonString);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject temp = jsonArray.getJSONObject(i);
			RssItem newJob = new RssItem();
			newJob.setTitle(temp.getString("title"));
			newJob.setLink(temp.getString("link"));
			newJob.setDescription(temp.getString("description"));
			jobsList.add(newJob);
		}
		return jobsList;
	}

	/**
	 * Each saved search carries its keyword, city, state, time in seconds and a nested results
	 * array of jobs. The jobs use the same title, link and description form as favorites.
	 */
	private List<RecentSearch> readRecentSearch(String jsonString) throws JSONException {
		List<RecentSearch> searchList = new ArrayList<RecentSearch>();
		if(jsonString.equals("")) return searchList;
		JSONArray jsonArray = new JSONArray(jsonString);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject temp = jsonArray.getJSONObject(i);
			String keyword = temp.getString("keyword");
			String city = temp.getString("city");
			String state = temp.getString("state");
			long time = temp.getLong("time");
			JSONArray results = temp.getJSONArray("results");
			List<RssItem> rssItems = new ArrayList<RssItem>();
			for (int j = 0; j < results.length(); j++) {
				RssItem newJob = new RssItem();
				JSONObject item = results.getJSONObject(j);
				newJob.setTitle(item.getString("title"));
				newJob.setLink(item.getString("link"));
				newJob.setDescription(item.getString("description"));
				rssItems.add(newJob);
			}
			RecentSearch newSearch = new RecentSearch(keyword, city, state, rssItems);
			// Restores the saved time so the 48-hour pruning in UltimateJobApplication measures
			// age from the original search.
			newSearch.setTime(time);
			searchList.add(newSearch);
		}
		return searchList;
	}

	/**
	 * With nothing saved, returns five default sites, all selected; otherwise each array element
	 * supplies id, site_name and is_selected.
	 */
	private List<SearchSite> readSearchSites(String jsonString) throws JSONException {
		List<SearchSite> allSites = new ArrayList<SearchSite>();
		if(jsonString.equals("")) {
			SearchSite siteOne = new SearchSite(Constants.BING, Constants.BING_SEARCH, true);
			SearchSite siteTwo = new SearchSite(Constants.CARRERBUILDER, Constants.CAREER_BUILDER, true);
			SearchSite siteThree = new SearchSite(Constants.CRAIGLIST, Constants.CRAIG_LIST_SEARCH, true);
			SearchSite siteFour = new SearchSite(Constants.INDEED, Constants.INDEED_SEARCH, true);
			SearchSite siteFive = new SearchSite(Constants.JOB_ENGINE, Constants.JOB_SEARCH, true);
			allSites.add(siteOne);
			allSites.add(siteTwo);
			allSites.add(siteThree);
			allSites.add(siteFour);
			allSites.add(siteFive);
		} else {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject temp = jsonArray.getJSONObject(i);
				int id = temp.getInt("id");
				String siteName = temp.getString("site_name");
				boolean search = temp.getBoolean("is_selected");
				SearchSite searchSite = new SearchSite(id, siteName, search);
				allSites.add(searchSite);
			}
		}
		return allSites;
	}
}
