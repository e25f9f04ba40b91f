/*
 * Shows the result set stored by the search screen as a list, with email and favorite actions for
 * each item, item taps passed to the host activity, and partner links from a banner and a popup.
 * The popup is rebuilt on each resume using the city the search screen passed to the activity. It
 * appears only when there are results and the application's popup flag is still set, and choosing
 * not to see it again clears that flag.
 */
package com.prinelia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.prinelia.R;
import com.prinelia.UltimateJobApplication;
import com.prinelia.activity.MainNavigationActivity;
import com.prinelia.adapter.ResultSearchAdapter;
import com.prinelia.rss.RssItem;
import com.prinelia.util.Constants;

public class SearchResultsFragment extends SherlockFragment implements
		ResultSearchAdapter.OnItemButtonClickListener, AdapterView.OnItemClickListener,View.OnClickListener {

	private ListView mListView;
	private ResultSearchAdapter mAdapter;
	private MainNavigationActivity mActivity;
	private Dialog mAddsPopoutDialog;
	private TextView mAddBanner;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainNavigationActivity) activity;
		mActivity.getSupportActionBar().setTitle("Search Results");
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mActivity.getSupportActionBar().setHomeButtonEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_result_layout, container,
				false);

		mListView = (ListView) view.findViewById(R.id.search_result_list);

		// The adapter is given the application's temporary result list, so the screen shows
		// whatever the last successful search stored.
		mAdapter = new ResultSearchAdapter(mActivity, 0, UltimateJobApplication
				.get().getTempSearchResult());
		// The fragment receives the adapter's email and favorite button callbacks.
		mAdapter.setLister(this);

		mListView.setAdapter(mAdapter);
		// Set the focus to the first item in the list
		mListView.setSelection(0);
		mListView.setOnItemClickListener(this);
		
		mAddBanner = (TextView) view.findViewById(R.id.add_banner);
		mAddBanner.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Index 0 holds the city that the search screen set after a successful search.
		String[] addInfo = mActivity.getAddInfo();
		
		//Initialize add popout dialog
		// A popup that an earlier resume left open is closed first.
		if (mAddsPopoutDialog != null)
			mAddsPopoutDialog.dismiss();
		// A new dialog is built on every resume, so its title reflects the latest city.
		mAddsPopoutDialog = new Dialog(mActivity);
		mAddsPopoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAddsPopoutDialog.setContentView(R.layout.adds_popup_layout);
		
		TextView title = (TextView) mAddsPopoutDialog.findViewById(R.id.dialog_title);
		title.setText("We found dozens of local jobs for you in "+addInfo[0]+" at our partner site.");
		Button showAdd = (Button) mAddsPopoutDialog.findViewById(R.id.show_add);
		Button noShowAdd = (Button) mAddsPopoutDialog.findViewById(R.id.do_not_show_add);
		
		// Both popup buttons share this fragment's onClick with the banner and are told apart by
		// view id.
		showAdd.setOnClickListener(this);
		noShowAdd.setOnClickListener(this);
		
		
		// The popup appears only for a non-empty result set and only while the user has not turned
		// it off.
		if(UltimateJobApplication.get().getTempSearchResult().size()>0 && UltimateJobApplication.get().isShowAddsPopup()){
			mAddsPopoutDialog.show();
		}

	}

	@Override
	public void onEmailThis(RssItem item) {
		// The subject is the job title and the body is the description followed by the link; the
		// chooser lets the user pick the sending app.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, item.getTitle());
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.getDescription()+"\n\n"+item.getLink());
	     
		// If no app handles ACTION_SEND, a toast is shown instead of the exception escaping.
		try{
		    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}catch(ActivityNotFoundException e){
			Toast.makeText(mActivity, "There are no email clients installed.", Toast.LENGTH_LONG).show();
		}
	     
	}

	@Override
	public void onAddToFavorite(final RssItem item) {
		// The item is added only after the user confirms with OK; Cancel just closes the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				mActivity);
		alertDialog.setTitle("Add to your favorite list?");
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UltimateJobApplication.get().addJobToFavorite(item);
					}
				});
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opening an item needs the network, so an offline tap stops here with the no-network
		// dialog.
		if(!UltimateJobApplication.get().isOnline(mActivity)){
			Constants.showNoNetworkDialog(mActivity);
			return;
		}
		
		RssItem item = mAdapter.getItem(position);
		// The activity shows the item and is told which tab it came from.
		mActivity.onListItemClick(item, Constants.TAB_SEARCH_RESULTS);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.show_add:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://partner-ads.example/android/jobs/pop.html"));
			startActivity(intent);
			break;
		case R.id.do_not_show_add:
			// The flag is kept on the application object, so later resumes of this screen skip the
			// popup.
			UltimateJobApplication.get().setShowAddsPopup(false);
			mAddsPopoutDialog.dismiss();
			break;
		case R.id.add_banner:
			Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://partner-ads.example/android/jobs/leader.html"));
			startActivity(myIntent);
			break;
		default:
			break;
		}
		
	}
}
