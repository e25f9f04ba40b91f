/*
 * Holds one job search (its keyword, city and state) together with the RSS items it returned and a
 * time value. toJson nests each item's own toJson output under results. equals and hashCode
 * compare keyword, city, state and the result list but ignore the time, so two searches that
 * differ only in time are equal.
 */
package com.prinelia.model;

import com.prinelia.rss.RssItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentSearch {
	
	private String mKeyword;
	private String mCity;
	private String mState;
	private List<RssItem> mResults;
	/**
	 * Not set by the constructor, so it stays 0 until setTime is called.
	 */
	private long mTime;
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("keyword", mKeyword);
			json.put("city", mCity);
			json.put("state", mState);
			json.put("time", mTime);
			JSONArray results = new JSONArray();
			// mResults must be non-null here; a null list throws a NullPointerException that the
			// catch below does not handle.
			for (RssItem item : mResults) {
				results.put(item.toJson());
			}			
			json.put("results", results);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public String getKeyword() {
		return mKeyword;
	}
	public String getCity() {
		return mCity;
	}
	public String getState() {
		return mState;
	}
	public void setKeyword(String mKeyword) {
		this.mKeyword = mKeyword;
	}
	public void setCity(String mCity) {
		this.mCity = mCity;
	}
	public void setState(String mState) {
		this.mState = mState;
	}
	public List<RssItem> getResults() {
		return mResults;
	}
	public void setResults(List<RssItem> mResults) {
		this.mResults = mResults;
	}	
	public RecentSearch(String keyword, String city, String state, List<RssItem> results) {
		mKeyword = keyword;
		mCity = city;
		mState = state;
		mResults = results;
	}
	
	@Override
	public String toString() {
		// For example keyword nurse, city Austin and state TX give nurse, Austin, TX; null fields
		// print as null.
		return mKeyword + ", " + mCity + ", " + mState;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long mTime) {
		this.mTime = mTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCity == null) ? 0 : mCity.hashCode());
		result = prime * result + ((mKeyword == null) ? 0 : mKeyword.hashCode());
		result = prime * result + ((mResults == null) ? 0 : mResults.hashCode());
		result = prime * result + ((mState == null) ? 0 : mState.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RecentSearch))
			return false;
		RecentSearch other = (RecentSearch) obj;
		if (mCity == null) {
			if (other.mCity != null)
				return false;
		} else if (!mCity.equals(other.mCity))
			return false;
		if (mKeyword == null) {
			if (other.mKeyword != null)
				return false;
		} else if (!mKeyword.equals(other.mKeyword))
			return false;
		if (mResults == null) {
			if (other.mResults != null)
				return false;
		} else if (!mResults.equals(other.mResults))
			return false;
		if (mState == null) {
			if (other.mState != null)
				return false;
		} else if (!mState.equals(other.mState))
			return false;
		return true;
	}	
}
