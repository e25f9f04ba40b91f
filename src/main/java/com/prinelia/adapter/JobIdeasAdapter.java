/*
 * Turns each RSS item into a row of the job ideas list, showing its title and its description,
 * with no buttons, unlike the favorite and search adapters. Rows are inflated from job_ideas_item
 * once and then recycled, with their two TextViews cached in a Holder kept in the view's tag.
 */
package com.prinelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prinelia.R;
import com.prinelia.rss.RssItem;

import java.util.List;

public class JobIdeasAdapter extends ArrayAdapter<RssItem>{

	public JobIdeasAdapter(Context context, int textViewResourceId,
			List<RssItem> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if(convertView == null){
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.job_ideas_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.idea_title);
			holder.content = (TextView)convertView.findViewById(R.id.idea_content);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		RssItem item = getItem(position);
		holder.title.setText(item.getTitle());
		// The leading newline pushes the description down one line inside its TextView, leaving a
		// gap below the title.
		holder.content.setText("\n" + item.getDescription());
		return convertView;
	}
	
	private static class Holder{
		public TextView title;
		public TextView content;
	}
}
