/*
 * Shows the link of the item selected in the host activity inside a WebView, with a blocking
 * progress dialog while the page loads. onAttach stores the host as MainNavigationActivity and
 * fetches the selected item, so both are set before onCreateView shows the first dialog and before
 * onResume loads the link. The WebChromeClient set in onResume drives the shared isLoading flag
 * and dialog, and onOptionsItemSelected reads that flag to decide whether Up may leave the page.
 */
package com.prinelia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.prinelia.R;
import com.prinelia.activity.MainNavigationActivity;
import com.prinelia.rss.RssItem;

public class WebViewFragment extends SherlockFragment  {
	
	private MainNavigationActivity mActivity;
	private WebView mWebView;
	private RssItem mSelectedItem;
	private ProgressDialog mDialog;
	/**
	 * Starts true so Up is refused until the first page reports 100 percent progress.
	 */
	private boolean isLoading = true;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);	
		// The cast fails with a ClassCastException if the fragment is attached to any other
		// activity type.
		mActivity = (MainNavigationActivity) activity;
		mSelectedItem = mActivity.getSelectedItem();
		mActivity.getSupportActionBar().setTitle("Ultimate Job Search");
	}
		
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getSupportActionBar().setHomeButtonEnabled(true);	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		if (item.getItemId() == android.R.id.home) {
			if (!isLoading) {
				mActivity.onBackPressed();
			} else {
				Toast.makeText(mActivity, "Please wait until web page is loaded.", Toast.LENGTH_LONG).show();
			}			
		}		
		// Returning false leaves the item unconsumed, so other handlers may still see it.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.news_fragment_layout, container, false);	
		mWebView = (WebView) myFragmentView.findViewById(R.id.fragment_webview);			
		mDialog = ProgressDialog.show(mActivity, "", "Loading page...", true);
		return myFragmentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mWebView.setWebChromeClient(new WebChromeClient() {
			
		    public void onProgressChanged(WebView view, int progress){
		    	
		    	// Activity progress runs from 0 to 10000, so the 0 to 100 page progress is scaled
		    	// by 100; a page at 50 becomes 5000.
		    	mActivity.setProgress(100 * progress);
		    	
		    	if (progress < 100 && !mDialog.isShowing()) {
		    		mDialog = ProgressDialog.show(mActivity, "", "Loading page...", true);
		    	}
		    	
		    	if (progress == 100) {
		    		mDialog.dismiss();
		    		isLoading = false;
		    	}
		    }		    
		});
		mWebView.setWebViewClient(new WebViewClient() {
			   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			     Toast.makeText(mActivity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			   }
		});
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.loadUrl(mSelectedItem.getLink());		
	}
}
