package com.galtadex.reminder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtadex.reminder.R;
import com.galtadex.reminder.adapter.TaskCursorAdapter;
import com.welvivan.reminder.contentproviders.TasksContract;
import com.welvivan.reminder.ui.DividerItemDecoration;

/**
 * The tasks of one drawer position, by date: 0 the next 48 hours, 1 the next 7 days, 2 all (each
 * without scribbles), 3 to 10 the category whose Cat equals the position. A tap opens the task's
 * details.
 */
public class CategoryFragment extends Fragment implements View.OnClickListener {

	private int position;
	private TaskCursorAdapter adapter;

	/**
	 * The dialogs send "REFRESH" after they change a task.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.changeCursor(queryTasks());
		}
	};

	/**
	 * The title is MainActivity's to show in the toolbar.
	 */
	public CategoryFragment(int position, String title) {
		this.position = position;
	}

	public CategoryFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_category, container, false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
		adapter = new TaskCursorAdapter(getActivity(), null, this, null);
		recyclerView.setAdapter(adapter);
		return recyclerView;
	}

	/**
	 * The rows are read each time the list is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		adapter.changeCursor(queryTasks());
		getActivity().registerReceiver(refreshReceiver, new IntentFilter("REFRESH"));
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		adapter.changeCursor(null);
	}

	private Cursor queryTasks() {
		long now = System.currentTimeMillis();
		switch (position) {
		case 0:
			// 172800000 ms is 48 hours
			return query("Date > ? AND Date < ? AND Cat != ? ", now, now + 172800000, 10);
		case 1:
			// 604800000 ms is 7 days
			return query("Date > ? AND Date < ? AND Cat != ? ", now, now + 604800000, 10);
		case 2:
			return query("Cat != ? ", 10);
		default:
			return query("Cat = ? ", position);
		}
	}

	private Cursor query(String selection, long... values) {
		String[] selectionArgs = new String[values.length];
		for (int i = 0; i < values.length; i++)
			selectionArgs[i] = String.valueOf(values[i]);
		return getActivity().getContentResolver().query(TasksContract.CONTENT_URI, null, selection, selectionArgs, "Date");
	}

	/**
	 * The adapter tags each row with its task's id.
	 */
	@Override
	public void onClick(View view) {
		TaskDetailDialog dialog = new TaskDetailDialog((String) view.getTag());
		dialog.show(getFragmentManager(), TaskDetailDialog.class.getSimpleName());
	}
}
