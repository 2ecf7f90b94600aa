/*
 * Binds navigation drawer items to rows that show an icon, a title and a counter, hiding the
 * counter when it reads zero. ArrayAdapter holds the items and getItem supplies each one, while a
 * holder kept in the row's tag caches the three child views so recycled rows skip the lookups.
 */
package com.galtadex.reminder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtadex.reminder.R;
import com.galtadex.reminder.model.DrawerItem;

import java.util.ArrayList;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {
	private Context context;

	public DrawerAdapter(Context context, ArrayList<DrawerItem> objects) {
		super(context, R.layout.drawer_list_item, objects);
		this.context = context;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerItemHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.drawer_list_item, null);

			// The holder is built once per inflated row and stays with it through its tag, so the
			// else branch can expect every recycled row to carry one.
			holder = new DrawerItemHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title);
			holder.counterView = (TextView) convertView
					.findViewById(R.id.counter);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (DrawerItemHolder) convertView.getTag();
		}
		holder.iconView.setImageResource(getItem(position).getIcon());
		holder.titleView.setText(getItem(position).getTitle());
		String counter = getItem(position).getCounter();
		// The counter arrives as a string and is parsed here, so a null or non-numeric counter
		// throws NumberFormatException. Both branches set visibility because a recycled row may
		// have been hidden before.
		if (Integer.valueOf(counter) == 0) {
			holder.counterView.setVisibility(View.GONE);
		} else{
			holder.counterView.setVisibility(View.VISIBLE);
			holder.counterView.setText(counter);
		}
		holder.counterView.setText(getItem(position).getCounter());
		return convertView;
	}

	private static class DrawerItemHolder {
		private TextView titleView;
		private TextView counterView;
		private ImageView iconView;
	}

}
