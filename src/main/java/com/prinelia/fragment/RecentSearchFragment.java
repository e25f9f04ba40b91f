/*
 * Shows the application's stored recent searches in a list. Tapping one copies its saved results
 * into the application's temporary search result and then switches the tab host to the first tab.
 * The action bar's home button goes back through onBackPressed, enabled in onActivityCreated
 * together with setHasOptionsMenu, the same way as on the Pick State screen.
 */
package com.prinelia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.prinelia.R;
import com.prinelia.UltimateJobApplication;
import com.prinelia.activity.MainNavigationActivity;
import com.prinelia.model.RecentSearch;

public class RecentSearchFragment extends SherlockFragment{
	
	private MainNavigationActivity mActivity;
	private ListView mListView;
	private ArrayAdapter<RecentSearch> mArrayAdapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainNavigationActivity)activity;
		mActivity.getSupportActionBar().setTitle("Recent Search");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getSupportActionBar().setHomeButtonEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			mActivity.onBackPressed();
		}
		// Returning false leaves the home event unconsumed so other handlers still receive it.
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recent_search_layout, container, false);
		mListView = (ListView)view.findViewById(R.id.recent_search_list);
		
		// ArrayAdapter shows each RecentSearch's toString in a recent_search_item row, taking its
		// items from the list returned by getRecentSearchList.
		mArrayAdapter = new ArrayAdapter<RecentSearch>(mActivity,R.layout.recent_search_item,
		UltimateJobApplication.get().getRecentSearchList());
		
		mListView.setAdapter(mArrayAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				RecentSearch recentSearch = mArrayAdapter.getItem(position);
				// The results are stored first and the tab switch follows, so they are already set
				// when the first tab is selected.
				UltimateJobApplication.get().setTempSearchResult(recentSearch.getResults());
				// Tab index 0 is hard-coded; the search results are expected to be shown there.
				mActivity.getTabHost().setCurrentTab(0);
			}
		});
		return view;
	}

}
