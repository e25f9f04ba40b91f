package com.prinelia.activity;

import com.prinelia.R;

/**
 * Holds the ActionBarSherlock theme that MainNavigationActivity sets before it creates its views.
 */
public class SampleList {

	public static int THEME = R.style.Theme_Sherlock;
}
