/*
 * Collects the tab titles, storage key strings, RSS search URL templates and site codes shared
 * across the app, plus a helper that shows a no-connection alert.
 */
package com.prinelia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Constants {
	
	public static final String TAB_JOB_IDEAS = "Job Ideas";
	public static final String TAB_SEARCH = "Search";
	public static final String TAB_FAVORITES = "Favorites";
	public static final String TAB_SETTINGS = "Settings";
	public static final String TAB_SEARCH_RESULTS = "Results";
	/**
	 * The %1$s style markers are java.util.Formatter positional specifiers, so each argument fills
	 * its numbered slot whatever order the template uses them in.
	 */
	public static final String JOB_SEARCH = "http://www.job-search-engine.com/jobs?format=rss&k=%1$s+&l=%2$s+%3$s&r=20&c=";
	public static final String SAVE_SHOW_ADD = "ADD";
	public static final String SAVE_FAVS = "FAVS";
	public static final String SAVE_RECENT = "RECENT";
	public static final String SAVE_SEARCH = "SEARCH";
	public static final String INDEED_SEARCH = "http://rss.indeed.com/rss?q=%1$s+-%2$s&l=%3$s+%4$s";
	public static final String CRAIG_LIST_SEARCH = "http://%1$s.craigslist.org/search/jjj?zoomToPosting=&query=%2$s&srchType=A&format=rss";
	public static final String CAREER_BUILDER = "http://rtq.careerbuilder.com/RTQ/rss20.aspx?RSSID=RSS_PD&kw=%1$s&city=%2$s&state=%3$s&country=%4$s";
	public static final String BING_SEARCH = "http://www.bing.com/search?q=%1$s+job+%2$s&go=&qs=n&form=QBLH&pq=%1s+job+%2s&sc=2-13&sp=-1&format=rss";
	/**
	 * Distinct integer codes, one per search site, numbered 1 to 5.
	 */
	public static final int BING = 1;
	public static final int INDEED = 2;
	public static final int CRAIGLIST = 3;
	public static final int CARRERBUILDER = 4;
	public static final int JOB_ENGINE = 5;

	
	public static void showNoNetworkDialog(Context context) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle("No internet connection!");
	    // The OK listener only dismisses the dialog; no other action follows.
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});		
		// create builds the dialog from the title and button set above, and show displays it on
		// the given context.
		builder.create().show();		
	}
}
