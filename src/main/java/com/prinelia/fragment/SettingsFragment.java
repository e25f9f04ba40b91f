/*
 * Shows one checkbox per job search site and keeps each box in step with the enable flag on the
 * matching SearchSite object held by the application. The boxes are filled from those flags when
 * the view is created, and each toggle writes the new value back to the sites with the matching
 * id. The search screen reads these flags when it counts and queries sites, so a change takes
 * effect on the next search.
 */
package com.prinelia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.prinelia.R;
import com.prinelia.UltimateJobApplication;
import com.prinelia.activity.MainNavigationActivity;
import com.prinelia.model.SearchSite;
import com.prinelia.util.Constants;

public class SettingsFragment extends SherlockFragment implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	
	private CheckBox mBingSearch;
	private CheckBox mIndeedSearch;
	private CheckBox mCraiglistSearch;
	private CheckBox mJobEngineSearch;
	private CheckBox mCareerSearch;
	private TextView mAddBanner;
	private MainNavigationActivity mActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainNavigationActivity) activity;
		mActivity.getSupportActionBar().setTitle("Settings");
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mActivity.getSupportActionBar().setHomeButtonEnabled(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_layout, container,false);
		
		mBingSearch = (CheckBox) view.findViewById(R.id.settings_bing);
		mIndeedSearch = (CheckBox) view.findViewById(R.id.settings_indeed);
		mCraiglistSearch = (CheckBox) view.findViewById(R.id.settings_craiglist);
		mJobEngineSearch = (CheckBox) view.findViewById(R.id.job_search_builder);
		mCareerSearch = (CheckBox) view.findViewById(R.id.settings_career_builder);
		mAddBanner = (TextView) view.findViewById(R.id.add_banner);
		mAddBanner.setOnClickListener(this);
		
		// Sites are matched by id, not by list position; a site whose id is none of the five
		// constants sets no box.
		for(SearchSite s : UltimateJobApplication.get().getSearchSites()){
			switch(s.getId()){
			case Constants.BING:
				mBingSearch.setChecked(s.isSearch());
				break;
			case Constants.INDEED:
				mIndeedSearch.setChecked(s.isSearch());
				break;
			case Constants.CRAIGLIST:
				mCraiglistSearch.setChecked(s.isSearch());
				break;	
			case Constants.CARRERBUILDER:
				mCareerSearch.setChecked(s.isSearch());
				break;	
			case Constants.JOB_ENGINE:
				mJobEngineSearch.setChecked(s.isSearch());
				break;	
			}
		}
		
		// Listeners are attached only after the initial setChecked calls, so filling the boxes
		// does not trigger writes back to the sites.
		mBingSearch.setOnCheckedChangeListener(this);
		mIndeedSearch.setOnCheckedChangeListener(this);
		mCraiglistSearch.setOnCheckedChangeListener(this);
		mJobEngineSearch.setOnCheckedChangeListener(this);
		mCareerSearch.setOnCheckedChangeListener(this);

		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Each checkbox id maps to one site id, and every site in the list with that id gets the
		// new flag. If all boxes are cleared, a search starts no task and shows the no-results
		// alert.
		switch(buttonView.getId()){
		case R.id.settings_bing:
			for(SearchSite s : UltimateJobApplication.get().getSearchSites()){
				if(s.getId() == Constants.BING)
					s.setSearch(isChecked);
			}
			break;
		case R.id.settings_indeed:
			for(SearchSite s : UltimateJobApplication.get().getSearchSites()){
				if(s.getId() == Constants.INDEED)
					s.setSearch(isChecked);
			}
			break;
		case R.id.settings_craiglist:
			for(SearchSite s : UltimateJobApplication.get().getSearchSites()){
				if(s.getId() == Constants.CRAIGLIST)
					s.setSearch(isChecked);
			}
			break;
		case R.id.settings_career_builder:
			for(SearchSite s : UltimateJobApplication.get().getSearchSites()){
				if(s.getId() == Constants.CARRERBUILDER)
					s.setSearch(isChecked);
			}
			break;
		// This checkbox id controls the JOB_ENGINE site.
		case R.id.job_search_builder:
			for(SearchSite s : UltimateJobApplication.get().getSearchSites()){
				if(s.getId() == Constants.JOB_ENGINE)
					s.setSearch(isChecked);
			}
			break;
		}
		
	}

	@Override
	public void onClick(View view) {
		// Only the banner is wired to this listener; it opens the partner page in whatever app
		// handles the link.
		switch(view.getId()){
		case R.id.add_banner:
			Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://partner-ads.example/android/jobs/leader.html"));
			startActivity(myIntent);
			break;
		}
		
	}
}
