package com.galtadex.reminder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a cursor: row n is bound with the cursor moved to n.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Cursor cursor;

	public CursorRecyclerAdapter(Context context, Cursor cursor) {
		this.cursor = cursor;
	}

	public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (cursor.moveToPosition(position))
			onBindViewHolder(holder, cursor);
	}

	@Override
	public int getItemCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	/**
	 * Shows the rows of a new cursor and closes the old one.
	 */
	public void changeCursor(Cursor newCursor) {
		Cursor old = cursor;
		cursor = newCursor;
		notifyDataSetChanged();
		if (old != null && old != newCursor)
			old.close();
	}
}
