/*
 * Hosts five tabs that share one content container and gives each tab its own back stack of
 * fragments, kept in a map keyed by tab tag. Selecting a tab shows the top of its stack, creating
 * the tab's root fragment on first visit. List clicks push a WebViewFragment, and Back pops to the
 * fragment below or finishes the activity when only the root is left. The activity also passes a
 * selected item, state and ads info between fragments. In onDestroy it serializes the shared
 * UltimateJobApplication lists and ads flag into default preferences, where SplashActivity reads
 * them at next start.
 */
package com.prinelia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.prinelia.R;
import com.prinelia.UltimateJobApplication;
import com.prinelia.fragment.FavoriteFragment;
import com.prinelia.fragment.JobIdeasFragment;
import com.prinelia.fragment.SearchFragment;
import com.prinelia.fragment.SearchResultsFragment;
import com.prinelia.fragment.SettingsFragment;
import com.prinelia.fragment.WebViewFragment;
import com.prinelia.model.RecentSearch;
import com.prinelia.model.SearchSite;
import com.prinelia.model.State;
import com.prinelia.rss.RssItem;
import com.prinelia.util.Constants;
import com.prinelia.util.OnListItemClickListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainNavigationActivity extends SherlockFragmentActivity implements OnListItemClickListener{

	private TabHost mTabHost;
	/**
	 * Keys are the Constants.TAB_* tags; each stack's bottom element is the tab's root fragment
	 * and its top is the fragment currently shown for that tab.
	 */
	private HashMap<String, Stack<Fragment>> mStacks;
	/**
	 * Tag of the selected tab, set in onTabChanged; back handling and onActivityResult act on this
	 * tab's stack.
	 */
	private String mCurrentTab;
	private RssItem mSelectedItem;
	private State mSelectedState;
	private String[] mPopupAddsInfo = new String[] {"",""};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme must be set before super.onCreate and setContentView so the inflated views use
    	// it.
    	setTheme(SampleList.THEME);
        super.onCreate(savedInstanceState);
        if(!UltimateJobApplication.get().isOnline(this)) {
        	Constants.showNoNetworkDialog(this);
        } 
        setContentView(R.layout.main_navigation_layout);
        
        // The stacks must exist before the listener is registered and tabs are added, because
        // onTabChanged looks up mStacks by tab tag.
        mStacks = new HashMap<String, Stack<Fragment>>();
        mStacks.put(Constants.TAB_SEARCH_RESULTS, new Stack<Fragment>());
        mStacks.put(Constants.TAB_SEARCH, new Stack<Fragment>());
        mStacks.put(Constants.TAB_JOB_IDEAS, new Stack<Fragment>());
        mStacks.put(Constants.TAB_FAVORITES, new Stack<Fragment>());
        mStacks.put(Constants.TAB_SETTINGS, new Stack<Fragment>());
        
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.setOnTabChangedListener(listener);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        	mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_unselected);
		}
        
        addTab(Constants.TAB_SEARCH_RESULTS,  SearchResultsFragment.class,  R.drawable.tab_search_results,  null);
        addTab(Constants.TAB_SEARCH,   SearchFragment.class,  R.drawable.tab_search,	 null);
        addTab(Constants.TAB_JOB_IDEAS, JobIdeasFragment.class, R.drawable.tab_job_ideas, null);
        addTab(Constants.TAB_FAVORITES, FavoriteFragment.class, R.drawable.tab_favorites, null);
        addTab(Constants.TAB_SETTINGS, SettingsFragment.class, R.drawable.tab_settings, null);
        // Index 1 is the second tab added, the search tab, so the screen opens on it.
        mTabHost.setCurrentTab(1);
    }
    
	protected void onPause() {
		super.onPause();
	}
	
	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			mCurrentTab = tabId;
			// An empty stack means the tab was never visited, so its root fragment is created and
			// pushed; otherwise the existing top is shown again without pushing, leaving the stack
			// unchanged.
			if(mStacks.get(tabId).size() == 0){
				if (tabId.equals(Constants.TAB_SEARCH_RESULTS)) {
					pushFragments(tabId, new SearchResultsFragment(), false,true);
				} else if (tabId.equals(Constants.TAB_SEARCH)) {
					pushFragments(tabId, new SearchFragment(), false,true);
				} else if (tabId.equals(Constants.TAB_JOB_IDEAS)) {
					pushFragments(tabId, new JobIdeasFragment(), false,true);
				} else if (tabId.equals(Constants.TAB_FAVORITES)) {
					pushFragments(tabId, new FavoriteFragment(), false,true);
				} else if (tabId.equals(Constants.TAB_SETTINGS)) {
					pushFragments(tabId, new SettingsFragment(), false,true);
				} 
			} else {
				pushFragments(tabId, mStacks.get(tabId).lastElement(),
						false, false);
			}
		}
	};
	 
	public void addTab(String tabTag, Class<?> c,
			int tabIcon, Bundle args) {

		TabHost.TabSpec spec = mTabHost.newTabSpec(tabTag);
 		
		// Inflated with attachToRoot false because TabHost attaches the indicator itself when the
		// spec is added.
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, mTabHost.getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		title.setText(tabTag);
		icon.setImageResource(tabIcon);

		// Every tab returns the same realtabcontent view, so tabs differ only in which fragment
		// pushFragments places there.
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return findViewById(R.id.realtabcontent);
			}
		});
		spec.setIndicator(tabIndicator);
		mTabHost.addTab(spec);
	}
	
	public void setCurrentTab(int val){
        mTabHost.setCurrentTab(val);
		return; 
	} 
	
	/** push Fragments */
	public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate,
			boolean shouldAdd){
		// shouldAdd is false when showing a fragment that is already the top of its stack, so it
		// is not pushed a second time.
		if(shouldAdd)
			mStacks.get(tag).push(fragment);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if(shouldAnimate)
			ft.setCustomAnimations(R.animator.slide_left_in, 
					R.animator.slide_left_out);
		ft.replace(R.id.realtabcontent, fragment);
		// commit only schedules the transaction; the fragment replaces the container's content
		// later on the main thread.
		ft.commit();
	}


	/** pop Fragments */
	public void popFragments() {
		// Reads the element below the top before popping, so the stack needs at least two entries.
		// With a stack of SearchFragment then WebViewFragment, size 2 gives index 0:
		// SearchFragment is shown and WebViewFragment is removed.
		Fragment fragment = mStacks.get(mCurrentTab).elementAt(
				mStacks.get(mCurrentTab).size() - 2);

		mStacks.get(mCurrentTab).pop();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager
				.beginTransaction();
		ft.setCustomAnimations(R.animator.slide_right_in,
				R.animator.slide_right_out);
		ft.replace(R.id.realtabcontent, fragment);
		ft.commit();
	}
	
	@Override
	public void onBackPressed() {
		// A stack holding only its root leaves nothing to pop, so Back closes the activity
		// instead.
		if (mStacks.get(mCurrentTab).size() == 1) {
			finish(); 
		 } else {
			 popFragments();
		} 
	}  
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Forwards results to the fragment on top of the current tab's stack, and skips an empty
	    // stack.
	    if(mStacks.get(mCurrentTab).size() != 0)
	    	mStacks.get(mCurrentTab).lastElement().onActivityResult(requestCode, resultCode, data);
	}


	public TabHost	getTabHost() {
		return mTabHost;
	}

	@Override
	public void onListItemClick(RssItem item, String tab) {
		try{
			// Pushes with animation onto the stack of the tab that reported the click; the clicked
			// item is then returned by getSelectedItem.
			pushFragments(tab, new WebViewFragment(), true, true);
			mSelectedItem = item;
		} catch(Exception e){
			
		}
		
	}

	@Override
	public RssItem getSelectedItem() {
		return mSelectedItem;
	}
	 
	@Override
	public void onStateItemClick(State state) {
		// Back first pops the current fragment, or finishes the activity if only the root remains;
		// the chosen state is then kept for getSelectedState.
		onBackPressed();
		mSelectedState = state;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		JSONArray sitesArray = new JSONArray();
		JSONArray recentSearch = new JSONArray();
		JSONArray favoriteJobs = new JSONArray();
		for (Iterator<SearchSite> iterator = UltimateJobApplication.get().getSearchSites().iterator(); iterator.hasNext();) {
			SearchSite searchSite = iterator.next();
			JSONObject json = searchSite.toJson();
			sitesArray.put(json);
		}
		// Going through getRecentSearchList prunes searches older than 48 hours, so expired
		// entries are not saved.
		for (Iterator<RecentSearch> iterator = UltimateJobApplication.get().getRecentSearchList().iterator(); iterator.hasNext();) {
			RecentSearch search = iterator.next();
			JSONObject json = search.toJson();
			recentSearch.put(json);
		}
		for (Iterator<RssItem> iterator = UltimateJobApplication.get().getFavoriteJobs().iterator(); iterator.hasNext();) {
			RssItem item = iterator.next();
			JSONObject json = item.toJson();
			favoriteJobs.put(json);
		}
		// The keys match those SplashActivity reads; commit writes synchronously, so the data is
		// stored before this method returns.
		SharedPreferences preferences = PreferenceManager
		.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.SAVE_SEARCH, sitesArray.toString());
		editor.putString(Constants.SAVE_RECENT, recentSearch.toString());
		editor.putString(Constants.SAVE_FAVS, favoriteJobs.toString());
		editor.putBoolean(Constants.SAVE_SHOW_ADD, UltimateJobApplication.get().isShowAddsPopup());
		editor.commit();
	}

	@Override
	public State getSelectedState() {
		return mSelectedState;
	}

	@Override
	public void setAddsInfo(String[] addsInfo) {
		mPopupAddsInfo = addsInfo;
	}

	@Override
	public String[] getAddInfo() {
		return mPopupAddsInfo;
	}
	
}
