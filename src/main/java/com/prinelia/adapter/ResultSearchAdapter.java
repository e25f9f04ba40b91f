/*
 * Renders search results as rows with a title, a description, an add-to-favorites button and an
 * email button. Each tap is forwarded with the row's item to the OnItemButtonClickListener given
 * through setLister. Rows are recycled through a Holder kept in the view tag, and both click
 * listeners are rebound on every getView so they refer to the item currently shown.
 */
package com.prinelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinelia.R;
import com.prinelia.rss.RssItem;

import java.util.List;

/**
 * 
 * Adapter to hold all the results from search
 *
 */
public class ResultSearchAdapter extends ArrayAdapter<RssItem> {

	/**
	 * Looked up at click time by the anonymous handlers, so replacing it affects rows already
	 * displayed.
	 */
	private OnItemButtonClickListener mListener;

	public ResultSearchAdapter(Context context, int textViewResourceId,
			List<RssItem> objects) {
		super(context, textViewResourceId, objects);
	}
	
	public void setLister(OnItemButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.search_result_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.result_title);
			holder.content = (TextView) convertView.findViewById(R.id.result_content);
			holder.addToFavorites = (ImageButton) convertView.findViewById(R.id.add_to_favorites);
			// Non-focusable buttons keep the ListView's own item clicks working alongside the
			// button clicks.
			holder.addToFavorites.setFocusable(false);
			holder.emailThis = (ImageButton) convertView.findViewById(R.id.email_this);
			holder.emailThis.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final RssItem item = getItem(position);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getDescription());
		
		// A new listener is set per bind because a recycled row's previous closure still holds the
		// item it showed before.
		holder.emailThis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onEmailThis(item);
			}
		});
		holder.addToFavorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onAddToFavorite(item);
			}
		});
		return convertView;
	}

	private static class Holder {
		public TextView title;
		public TextView content;
		public ImageButton addToFavorites;
		public ImageButton emailThis;
	}

	/**
	 * The adapter only passes the tapped row's item; storing a favorite or composing an email is
	 * up to the implementer.
	 */
	public static interface OnItemButtonClickListener {
		public void onEmailThis(RssItem item);

		public void onAddToFavorite(RssItem item);
	}

}
