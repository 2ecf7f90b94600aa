/*
 * Supplies a list view with one row per category, each showing that category's icon and title. The
 * adapter keeps the caller's list reference rather than a copy and reads from it on every count
 * and bind.
 */
package com.galtadex.reminder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtadex.reminder.R;
import com.galtadex.reminder.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Category> categories;

	public CategoryAdapter(Context context,
			ArrayList<Category> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {

		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay tied to a category only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list offers no recycled view; a recycled row is
		// reused and its icon and title are overwritten below.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater
					.inflate(R.layout.item_category_list, null);
		}

		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
		TextView titleView = (TextView) convertView
				.findViewById(R.id.tv_tasklist_title);
		iconView.setImageResource(categories.get(position).getIcon());
		titleView.setText(categories.get(position).getTitle());
		return convertView;
	}

}
