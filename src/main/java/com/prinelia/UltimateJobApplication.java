/*
 * Holds the app's shared in-memory state: the enabled search sites, the latest search results,
 * favorite jobs, recent searches and the flag for the ads popup. SplashActivity fills it from
 * saved preferences at start, the tab screens read and change it through the accessors, and
 * MainNavigationActivity writes it back in onDestroy. Recent searches older than 48 hours are
 * pruned on read and on add.
 */
package com.prinelia;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prinelia.model.RecentSearch;
import com.prinelia.model.SearchSite;
import com.prinelia.rss.RssItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class UltimateJobApplication extends Application {
	
	private static UltimateJobApplication sInstance;
	
	private List<RssItem> mTempSearchResult = new ArrayList<RssItem>();
	
	private List<SearchSite> mSearchSites = new ArrayList<SearchSite>();
	
	private List<RssItem> mFavoriteJobs	= new ArrayList<RssItem>();
	
	private List<RecentSearch> mRecentSearch = new ArrayList<RecentSearch>();
	
	private boolean mShowAddsPopup;
	
	/**
	 * Builds an instance on the first call and returns that same object on every later call, so
	 * all callers share one set of lists.
	 */
	public static UltimateJobApplication get() {
		if (sInstance == null) {
			sInstance = new UltimateJobApplication();
		}
		return sInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Stores the list as given, without copying. SplashActivity passes an empty list here when its
	 * saved JSON fails to parse.
	 */
	public void setFavoriteJobs(List<RssItem> jobsList){
		mFavoriteJobs = jobsList;
	} 
	
	/**
	 * Uses RssItem.equals through contains, so a job equal to one already present is not added
	 * twice.
	 */
	public void addJobToFavorite(RssItem job) {
		if(mFavoriteJobs.contains(job)) {
			return;
		} else {
			mFavoriteJobs.add(job);
		}
	}
	
	public List<RssItem> getFavoriteJobs() {
		return mFavoriteJobs;
	}
	
	/**
	 * Stops at the first equal element and removes it through List.remove; a job with no match
	 * leaves the list unchanged.
	 */
	public void removeJobFromFavorite(RssItem job) {
		Iterator<RssItem> iter = mFavoriteJobs.iterator();
		while (iter.hasNext()) {
			RssItem item = iter.next();
			if(item.equals(job)) {
				mFavoriteJobs.remove(job);
				break;
			}
		}
	}
	public List<SearchSite> getSearchSites() {
		return mSearchSites;
	}
	
	public void setSites(List<SearchSite> listSites) {
		mSearchSites = listSites;
	}

	public List<RssItem> getTempSearchResult() {
		return mTempSearchResult;
	}

	public void setTempSearchResult(List<RssItem> tempSearchResult) {
		this.mTempSearchResult = tempSearchResult;
	}

	/**
	 * Removes, in place, each entry whose time is more than 172800 seconds (48 hours) before now,
	 * with now taken in seconds from epoch milliseconds. An entry 172801 seconds old is dropped;
	 * one exactly 172800 seconds old is kept.
	 */
	public List<RecentSearch> getRecentSearchList() {
		for (Iterator<RecentSearch> iterator = mRecentSearch.iterator(); iterator.hasNext();) {
			RecentSearch temp = iterator.next();
			long time = temp.getTime();
			long now = Calendar.getInstance().getTimeInMillis() / 1000;
			if((now - time) > 172800) {
				iterator.remove();
			}
		}
		return mRecentSearch;
	}

	public void setRecentSearch(List<RecentSearch> mRecentSearch) {
		this.mRecentSearch = mRecentSearch;
	}
	
	/**
	 * Adds only when no equal entry exists, then applies the same 48-hour pruning as
	 * getRecentSearchList, so a search carrying an old time can be removed right after being
	 * added.
	 */
	public void addRecentSearch(RecentSearch searchItem) {
		if(mRecentSearch.contains(searchItem)) {
			
		} else {
			mRecentSearch.add(searchItem);
		}
		for (Iterator<RecentSearch> iterator = mRecentSearch.iterator(); iterator.hasNext();) {
			RecentSearch temp = iterator.next();
			long time = temp.getTime();
			long now = Calendar.getInstance().getTimeInMillis() / 1000;
			if((now - time) > 172800) {
				iterator.remove();
			}
		}
	}

	/**
	 * Returns true when an active network is connected or connecting, and false when there is no
	 * active network.
	 */
	public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

	public boolean isShowAddsPopup() {
		return mShowAddsPopup;
	}

	public void setShowAddsPopup(boolean mShowAddsPopup) {
		this.mShowAddsPopup = mShowAddsPopup;
	} 
}
