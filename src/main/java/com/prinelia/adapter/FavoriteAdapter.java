/*
 * Builds list rows for saved RSS items, each showing a title and a description plus two image
 * buttons that pass the row's item to an OnButtonClickListener. getView inflates favorite_item
 * only when the list offers no recycled view. It caches the looked-up children in a Holder stored
 * as the view's tag, so later calls skip findViewById. The click handlers call whatever listener
 * was last given to setButtonsListener.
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

public class FavoriteAdapter extends ArrayAdapter<RssItem>{

	/**
	 * Read when a button is tapped, not when the row is bound, so a listener set later also
	 * receives taps from rows already on screen.
	 */
	private OnButtonClickListener mListener;
	public FavoriteAdapter(Context context, int textViewResourceId,
			List<RssItem> objects) {
		super(context, textViewResourceId, objects);
	}
	
	public void setButtonsListener(OnButtonClickListener listener){
		mListener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if(convertView == null){
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.favorite_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.favorite_title);
			holder.content = (TextView)convertView.findViewById(R.id.favorite_content);
			holder.removeFromFavorites = (ImageButton)convertView.findViewById(R.id.remove_from_favorites);
			// A focusable child inside a ListView row stops the list from delivering item clicks,
			// so both buttons are made non-focusable to keep the whole row tappable.
			holder.removeFromFavorites.setFocusable(false);
			holder.emailThis = (ImageButton)convertView.findViewById(R.id.email_this);
			holder.emailThis.setFocusable(false);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		final RssItem item = getItem(position);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getDescription());
		// Click listeners are replaced on every bind, not only on inflation, because a recycled
		// row now shows a different item and the old closure would report the previous one.
		holder.emailThis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onEmailThis(item);	
			}
		});
		
		holder.removeFromFavorites.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onRemove(item);
				
			}
		});
		return convertView;
	}

	private static class Holder{
		public TextView title;
		public TextView content;
		public ImageButton removeFromFavorites;
		public ImageButton emailThis;
	}
	
	/**
	 * Receives the item of the row whose button was tapped; what emailing or removing means is
	 * left to the implementer.
	 */
	public static interface OnButtonClickListener{
		public void onEmailThis(RssItem item);
		public void onRemove(RssItem item);
	}
	
}
