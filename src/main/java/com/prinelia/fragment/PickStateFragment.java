/*
 * Lists states read from a plist asset and reports the tapped one to
 * MainNavigationActivity.onStateItemClick. onCreateView reads and parses the asset synchronously
 * on the UI thread, turning each dictionary key/value pair into a State. onActivityCreated enables
 * the action bar's home button and calls setHasOptionsMenu(true), which is what makes
 * onOptionsItemSelected receive the home tap; that tap then goes back through onBackPressed.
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
import com.prinelia.activity.MainNavigationActivity;
import com.prinelia.model.State;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import xmlwise.Plist;
import xmlwise.XmlParseException;

public class PickStateFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

	private MainNavigationActivity mActivity;
	private ListView mListView;
	/**
	 * Package-private, unlike the other fields; onItemClick reads it to map a tapped position back
	 * to its State.
	 */
	ArrayAdapter<State> mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainNavigationActivity) activity;
		mActivity.getSupportActionBar().setTitle("Pick State");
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
		// Returning false even for home leaves the event unconsumed, so other handlers still see
		// it.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pick_state_layout, container, false);
		mListView = (ListView)view.findViewById(R.id.states_list);
		// On a read or parse failure the stack trace is printed and no adapter is set, so the
		// screen shows an empty list.
		try {
			List<State> states = readStatePlist();
			mAdapter = new ArrayAdapter<State>(mActivity, R.layout.recent_search_item, states);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlParseException e) {
			e.printStackTrace();
		}
		return view;
	}

	public List<State> readStatePlist() throws IOException, XmlParseException{
		// readLine drops line terminators and they are not re-added, so text split across lines in
		// the file is joined without a space.
		StringBuffer fileData = new StringBuffer(1024);
		BufferedReader reader=new BufferedReader(new InputStreamReader(mActivity.getAssets().open("statelist.plist")));
		String inputLine;
		while((inputLine=reader.readLine()) != null){
			fileData.append(inputLine);
		}
		reader.close();
		List<State> statesList = new ArrayList<State>();
		// The plist root must be a dictionary, or this cast throws ClassCastException. Because it
		// is a HashMap, list order follows hash iteration and not the order of the file.
		HashMap<?, ?> map = (HashMap<?, ?>)Plist.objectFromXml(fileData.toString());
		Iterator<?> it = map.entrySet().iterator();
		while (it.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry pairs = (Map.Entry)it.next();
			// Each key becomes the State's first constructor argument and the value's toString the
			// second.
			statesList.add(new State(pairs.getKey().toString(), pairs.getValue().toString()));
			// Removing through the iterator empties the local map as it is read, leaving the
			// returned list as the only holder of the data.
			it.remove();
		}
		return statesList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		State state = mAdapter.getItem(position);
		mActivity.onStateItemClick(state);
	}
}
