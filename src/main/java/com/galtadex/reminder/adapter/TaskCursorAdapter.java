/*
 * Binds reminder rows from a cursor to one recycler item layout that holds both a task view and a
 * scribble view, showing one and hiding the other by the row's category. Task rows show a name, a
 * formatted due time and a done, overdue or time-left status. Scribble rows show a name, a time
 * and an image decoded from a blob on a background AsyncTask. Each image load is tied to its
 * ImageView through an AsyncDrawable that weakly references the task, so a rebound view can cancel
 * a stale load and a finished task draws only if it still owns the view.
 */
package com.galtadex.reminder.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtadex.reminder.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TaskCursorAdapter extends CursorRecyclerAdapter {
	/**
	 * The pattern gives day, abbreviated month and year, then 24-hour time; each bind builds a new
	 * SimpleDateFormat with the default locale.
	 */
	private final String dateFormat = "dd MMM, yyyy , HH:mm";
	private Context context;
	/** Placeholder bitmap shown while a scribble is decoding; never assigned. */
	private Bitmap loadingBitmap;
	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;

	public TaskCursorAdapter(Context context, Cursor cursor,
			   View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
		super(context, cursor);
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
		this.context = context;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
		bindViewHolder((TaskViewHolder) holder, cursor);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createTaskViewHolder(parent, viewType);
	}

	public TaskViewHolder createTaskViewHolder(ViewGroup parent,
			  int viewType) {
		View v = View.inflate(context, R.layout.item_task_list, null);
		return new TaskViewHolder(v, clickListener, longClickListener);
	}

	public void bindViewHolder(TaskViewHolder holder, Cursor cursor) {
		// The Cat column is read as text and parsed, so a null or non-numeric value throws
		// NumberFormatException.
		int cat = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Cat")));

		switch (cat) {
		// Category 10 holds scribbles
		case 10:
			bindScribbleItem(holder, cursor);
			break;

		default:
			bindTaskItem(holder, cursor);
			break;
		}
		// Tags the item view with the row's _id string, so code that receives the clicked view can
		// recover the row id from its tag.
		holder.rootView.setTag(cursor.getString(cursor.getColumnIndex("_id")));
	}

	private void bindScribbleItem (TaskViewHolder holder, Cursor cursor) {
		// Both roots are set on every bind because holders are recycled, and one that last showed
		// a task may now show a scribble.
		holder.scribbleRoot.setVisibility(View.VISIBLE);
		holder.taskRoot.setVisibility(View.GONE);
		holder.scribbleTitleView
				.setText(cursor.getString(cursor
						.getColumnIndex("Name")));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.valueOf(cursor.getString(cursor
				.getColumnIndex("Date"))));
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale
				.getDefault());

		holder.scribbleDateView.setText(sdf.format(calendar.getTime()));
		// The image is not decoded here; loadScribble either starts a background decode of this
		// blob or keeps one already running.
		loadScribble(cursor.getBlob(cursor.getColumnIndex("scribble")), holder.scribbleImageView);
	}

	private void bindTaskItem(TaskViewHolder holder, Cursor cursor) {
		holder.scribbleRoot.setVisibility(View.GONE);
		holder.taskRoot.setVisibility(View.VISIBLE);
		// This value is the number of milliseconds until the Date value, and it becomes negative
		// once that time has passed; updateDaysLeft turns it into days or hours.
		long daysLeft = Long.valueOf(cursor.getString(cursor
				.getColumnIndex("Date")))
				- System.currentTimeMillis();
		holder.titleView
				.setText(cursor.getString(cursor
						.getColumnIndex("Name")));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.valueOf(cursor.getString(cursor
				.getColumnIndex("Date"))));
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale
				.getDefault());

		holder.dateView.setText(sdf.format(calendar.getTime()));

		// Status 200 is checked before the time, so a completed task shows as done even when its
		// date has passed.
		if (Integer.valueOf(cursor.getString(cursor
				.getColumnIndex("Status")))
				== 200) {
			/*****************************************/
			/* **********	Task completed *********/
			/*****************************************/
			holder.daysLeftNumberView.setTextColor(context.getResources()
					.getColor(R.color.green));
			holder.daysLeftView.setTextColor(context.getResources().getColor(
												 R.color.green));
			holder.daysLeftNumberView.setVisibility(View.GONE);
			holder.daysLeftView.setText(R.string.done);
			holder.imageView
					.setImageResource(R.drawable.label_light_green);
		} else if (daysLeft < 0) {
			/*****************************************/
			/* ************ Overdue *****************/
			/*****************************************/
			holder.daysLeftNumberView.setTextColor(context.getResources()
					.getColor(R.color.warn));
			holder.daysLeftView.setTextColor(context.getResources().getColor(
												 R.color.warn));
			// The done and overdue rows hide the number and show only a label, and the active
			// branch makes it visible again for recycled holders.
			holder.daysLeftNumberView.setVisibility(View.GONE);
			holder.daysLeftView.setText(R.string.overdue);
			holder.imageView.setImageResource(R.drawable.label);
		} else {
			/*****************************************/
			/* ************* Active Task ************/
			/*****************************************/

			holder.daysLeftNumberView.setTextColor(context.getResources()
					.getColor(R.color.primary_dark));
			holder.daysLeftView.setTextColor(context.getResources().getColor(
												 R.color.primary_dark));

			holder.daysLeftNumberView.setVisibility(View.VISIBLE);
			// updateDaysLeft writes the unit label into daysLeftView as a side effect and returns
			// the number shown here.
			holder.daysLeftNumberView
					.setText(String.valueOf(updateDaysLeft(daysLeft,
							holder.daysLeftView)));
			holder.imageView.setImageResource(R.drawable.label_primary);

		}

		((View)holder.daysLeftNumberView.getParent()).setTag(cursor.getString(cursor
				.getColumnIndex("_id")));
	}

	/** Returns whole days left, or hours left when less than a day remains, and labels the unit. */
	private long updateDaysLeft(long daysLeft, TextView tv) {
		// Integer division truncates: 36 hours (129,600,000 ms) gives 1 day, while 5 hours
		// (18,000,000 ms) gives 0 and drops to the hours branch, which yields 5; anything under
		// one hour shows 0 hours.
		long result = daysLeft / (24 * 60 * 60 * 1000);
		if (result == 0) {
			tv.setText(R.string.hours_left);
			result = daysLeft / (60 * 60 * 1000);
		} else {
			tv.setText(R.string.Days_left);
		}
		return result;
	}

	/**
	 * Caches every child view of the item layout, both task and scribble, looked up once when the
	 * view is created.
	 */
	public static class TaskViewHolder extends
			RecyclerView.ViewHolder implements View.OnClickListener,
			View.OnLongClickListener {
		public TextView titleView;
		public TextView scribbleTitleView;
		public TextView dateView;
		public TextView daysLeftNumberView;
		public TextView daysLeftView;
		public TextView scribbleDateView;
		public ImageView imageView;
		public ImageView scribbleImageView;
		public View taskRoot;
		public View scribbleRoot;
		public View rootView;

		public TaskViewHolder(View v, View.OnClickListener clickListener,
					  View.OnLongClickListener longClickListener) {
			super(v);
			titleView = (TextView) v
					.findViewById(R.id.tv_item_task_list_title);
			scribbleTitleView = (TextView) v
					.findViewById(R.id.tv_item_task_list_title_scribble);
			dateView = (TextView) v.findViewById(R.id.tv_item_task_list_date);
			daysLeftNumberView = (TextView) v
					.findViewById(R.id.tv_item_task_list_days_left_number);
			daysLeftView = (TextView) v
					.findViewById(R.id.tv_item_task_list_daysleft);
			imageView = (ImageView) v.findViewById(R.id.task_item_image);
			scribbleImageView = (ImageView) v.findViewById(R.id.image_list_item_scribble);
			taskRoot = v.findViewById(R.id.task_item_root);
			scribbleRoot = v.findViewById(R.id.scribble_item_root);
			scribbleDateView = (TextView)v.findViewById(R.id.tv_item_task_list_date_scribble);
			// Registers the adapter's listeners on the whole item view; the holder's own onClick
			// and onLongClick are not registered here.
			v.setOnClickListener(clickListener);
			v.setOnLongClickListener(longClickListener);
			this.rootView = v;
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	}

	/**
	 * A placeholder drawable that records which worker task is loading into its ImageView; the
	 * weak reference keeps the drawable from holding a finished or discarded task in memory.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> workerReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask workerTask) {
			super(res, bitmap);
			workerReference = new WeakReference<BitmapWorkerTask>(workerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return workerReference.get();
		}
	}

	/**
	 * Decodes a scribble blob off the main thread, then hands the bitmap to displayBitmap on the
	 * main thread once the decode finishes.
	 */
	class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
		private ImageView imageView;
		private byte[] imageData;

		public BitmapWorkerTask (ImageView imageView, byte[] imageData) {
			this.imageView = imageView;
			this.imageData = imageData;
		}

		// Decode image in background
		@Override
		protected Bitmap doInBackground(Integer... params) {
			// The Integer parameters are ignored; the bytes come from the constructor.
			return decode(params);
		}

		@Override
		protected void onPostExecute(Bitmap value) {
			displayBitmap(value);
		}

		protected Bitmap decode(Integer... params) {
			return decodeBytes(imageData);
		}

		private Bitmap decodeBytes (byte[] data) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				options.inMutable = false;
			}
			// Returns null when the bytes cannot be decoded, and displayBitmap then draws nothing.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}

		protected void displayBitmap (Bitmap bitmap) {

			// Treats the result of a cancelled task as absent.
			if (isCancelled()) {
				bitmap = null;
			}


			if (imageView != null && bitmap != null) {
				// Draws only if the view's current AsyncDrawable still points to this task; if the
				// view was rebound and a newer task installed, this result is dropped.
				final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
				if (this == bitmapWorkerTask && imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	public void loadScribble (byte[] data, ImageView imageView) {

		// Nothing new starts when the same blob array is already loading into this view.
		if (cancelPotentialWork(data, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView, data);
			// The drawable is installed before execute, so that when the task finishes
			// displayBitmap finds this task on the view.
			AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), loadingBitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute();
		}
	}

	/**
	 * Returns true when the caller should start a new load, which happens when no task is attached
	 * or when the attached task was just cancelled.
	 */
	public static boolean cancelPotentialWork(byte[] data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			// Arrays are compared by reference, so identical bytes in a different array still
			// cancel and restart the load, and an empty previous array also leads to a cancel.
			final byte[] bitmapData = bitmapWorkerTask.imageData;
			// If bitmapData is empty or it differs from the new data
			if (bitmapData.length == 0 || bitmapData != data) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * Returns null for a null view, for a drawable that is not an AsyncDrawable, or for a task the
	 * weak reference no longer holds.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}
}
