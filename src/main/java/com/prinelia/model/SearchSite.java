/*
 * Describes one search site by id and name, with a flag for whether it is searched, and can write
 * these three values to JSON.
 */
package com.prinelia.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSite {
	
	private String mSiteName;
	private int mId;
	private boolean mSearch;
	
	public SearchSite(int id, String siteName, boolean search) {
		mId = id;
		mSiteName = siteName;
		mSearch = search;
	}
	
	public String getSiteName() {
		return mSiteName;
	}
	
	public int getId() {
		return mId;
	}
	
	public void setId(int id) {
		this.mId = id;
	}

	public void setSiteName(String siteName) {
		mSiteName = siteName;
	}
	
	public boolean isSearch() {
		return mSearch;
	}
	
	public void setSearch(boolean search) {
		this.mSearch = search;
	}

	@Override
	public String toString() {
		return mSiteName;
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", mId);
			json.put("site_name", mSiteName);
			json.put("is_selected", mSearch);
		} catch (JSONException e) {}
		return json;
	}
}
