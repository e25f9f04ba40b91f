package com.prinelia.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one feed, in the order the feed lists them.
 */
public class RssFeed {

	private List<RssItem> mRssItems = new ArrayList<RssItem>();

	public List<RssItem> getRssItems() {
		return mRssItems;
	}
}
