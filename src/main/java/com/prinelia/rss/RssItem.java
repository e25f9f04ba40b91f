package com.prinelia.rss;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of an RSS feed: its title, link and description. Favorites and recent searches compare
 * items with equals, over these three fields.
 */
public class RssItem {

	private String mTitle = "";
	private String mLink = "";
	private String mDescription = "";

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getLink() {
		return mLink;
	}

	public void setLink(String link) {
		mLink = link;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	/**
	 * Writes the keys that SplashActivity reads back.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("title", mTitle);
			json.put("link", mLink);
			json.put("description", mDescription);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public int hashCode() {
		return (mTitle + "\n" + mLink + "\n" + mDescription).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RssItem))
			return false;
		RssItem other = (RssItem) obj;
		return mTitle.equals(other.mTitle) && mLink.equals(other.mLink)
				&& mDescription.equals(other.mDescription);
	}
}
