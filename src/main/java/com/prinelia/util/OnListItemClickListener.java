/*
 * Callbacks a host implements so list fragments can report item and state clicks and read back the
 * current selection.
 */
package com.prinelia.util;

import com.prinelia.model.State;
import com.prinelia.rss.RssItem;

public interface OnListItemClickListener {
	
	void onListItemClick(RssItem item, String tab);
	void onStateItemClick(State state);
	RssItem getSelectedItem();
	void setAddsInfo(String[] info);
	String[] getAddInfo();
	State getSelectedState();
}
