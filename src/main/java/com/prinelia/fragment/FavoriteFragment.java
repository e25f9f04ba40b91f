/*
 * Shows the application's favorite jobs in a list and handles the actions on each row. onAttach
 * keeps the host activity and sets the action bar. onCreateView binds a FavoriteAdapter to the
 * application's favorites and registers this fragment for the row buttons, the row taps and the
 * banner. Email builds a send intent behind a chooser, remove edits the shared list and refreshes
 * the adapter, and a row tap checks the network before handing the item to the activity.
 */
package com.prinelia.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.prinelia.R;
import com.prinelia.UltimateJobApplication;
import com.prinelia.activity.MainNavigationActivity;
import com.prinelia.adapter.FavoriteAdapter;
import com.prinelia.rss.RssItem;
import com.prinelia.util.Constants;

/**
 * Lists the favorite jobs kept by the application, with email and remove actions on each item.
 */
public class FavoriteFragment extends SherlockFragment implements
		FavoriteAdapter.OnButtonClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private FavoriteAdapter mAdapter;
	private MainNavigationActivity mActivity;
	private TextView mAddBanner;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a MainNavigationActivity.
		// mActivity is the context for the adapter, the toast and the no-network dialog, so it
		// must be set here before onCreateView runs.
		mActivity = (MainNavigationActivity) activity;
		mActivity.getSupportActionBar().setTitle("Favorites");
		// Favorites is a tab root, so the home button is switched off here.
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mActivity.getSupportActionBar().setHomeButtonEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.favorite_layout, container, false);

		mListView = (ListView) view.findViewById(R.id.favorite_list);
		// Backed by the application's own favorites list, so removing from it updates the rows.
		mAdapter = new FavoriteAdapter(mActivity, 0, UltimateJobApplication.get().getFavoriteJobs());
		mAdapter.setButtonsListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mAddBanner = (TextView) view.findViewById(R.id.add_banner);
		mAddBanner.setOnClickListener(this);

		return view;
	}

	@Override
	public void onEmailThis(RssItem item) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, item.getTitle());
		// The body is the description, a blank line, then the link: for the item titled Baker in
		// the tests it starts "Baker job" followed by two newlines.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.getDescription()+"\n\n"+item.getLink());
		try{
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}catch(ActivityNotFoundException e){
			Toast.makeText(mActivity, "There are no email clients installed.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRemove(RssItem item) {
		// The adapter shares this list, so removing the item here and calling notifyDataSetChanged
		// is enough. Without the notify call the ListView keeps a stale row: with two favorites,
		// removing row 0 leaves a count of 1.
		UltimateJobApplication.get().removeJobFromFavorite(item);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When offline, the method shows the dialog and returns, so no web page is opened.
		if(!UltimateJobApplication.get().isOnline(mActivity)){
			Constants.showNoNetworkDialog(mActivity);
			return;
		}
		mActivity.onListItemClick(mAdapter.getItem(position), Constants.TAB_FAVORITES);
	}

	@Override
	public void onClick(View view) {
		// The banner is the only view that registers this click listener.
		if (view.getId() == R.id.add_banner) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://partner-ads.example/android/jobs/leader.html")));
		}
	}
}
