/*
 * Static helpers for Robolectric tests of the reminder app. Tasks are written and read through the
 * app's content provider, so tests see the same rows the app reads. Dialog lookups, list clicks
 * and taps drain the main looper, so posted work has run before a test checks results. The
 * calendar and time helpers do what a user does in CalendarDialog and its time picker, and
 * tomorrowAt computes the timestamp a test should then find.
 */
package com.galtadex.reminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galtadex.reminder.calender.CalendarDay;
import com.galtadex.reminder.calender.MaterialCalendarView;
import com.welvivan.reminder.contentproviders.TasksContract;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * What the tests share: tasks written and read through the app's provider, and taps as a user
 * makes them.
 */
public final class AppTestSupport {

	/**
	 * One hour in milliseconds: 60 × 60 × 1000.
	 */
	public static final long HOUR = 3600000L;

	private AppTestSupport() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static int insertTask(int cat, String name, long date, int status, String note) {
		String[] titles = context().getResources().getStringArray(R.array.category_list_titles);
		ContentValues values = new ContentValues();
		// The label is taken from the title list offset by 3, so cat 3 gets title 0 and cat 4 gets
		// title 1; cat must be 3 or more.
		values.put("Label", titles[cat - 3]);
		values.put("Cat", cat);
		values.put("Name", name);
		values.put("Date", date);
		values.put("Status", status);
		values.put("Note", note);
		return (int) ContentUris.parseId(context().getContentResolver().insert(TasksContract.CONTENT_URI, values));
	}

	/** A cursor on the row with that id, moved to it. */
	public static Cursor task(int id) {
		Cursor cursor = context().getContentResolver().query(TasksContract.CONTENT_URI, null, "_id = ?",
				new String[] { String.valueOf(id) }, null);
		// The caller must close the returned cursor; if no row has that id, moveToFirst returns
		// false and the cursor stays before the first row.
		cursor.moveToFirst();
		return cursor;
	}

	public static int taskCount() {
		Cursor cursor = context().getContentResolver().query(TasksContract.CONTENT_URI, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Dialog dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
		// Idling first lets a pending fragment transaction commit, so the tag lookup can find the
		// dialog; null means no fragment with that tag was added.
		idle();
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(type.getSimpleName());
		return fragment == null ? null : fragment.getDialog();
	}

	public static void clickItem(ListView list, int position) {
		// The row view is freshly made, and position serves as both position and id when the
		// list's item click listener is called.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Tomorrow in CalendarDialog's calendar, as a user selects a day. */
	public static void selectTomorrow(AlertDialog calendarDialog) {
		Calendar tomorrow = Calendar.getInstance();
		// Adding a day rolls over month and year ends, so 31 December becomes 1 January. The month
		// passes zero-based from Calendar.MONTH, as CalendarDay expects.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView)).setSelectedDate(new CalendarDay(
				tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH)));
	}

	/** CalendarDialog's Create, then that time in the time picker. */
	public static void pickTime(AlertDialog calendarDialog, int hour, int minute) {
		calendarDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button opens a TimePickerDialog, and the latest dialog shown is taken to be
		// that picker.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	public static long tomorrowAt(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed to match a time picked to the minute; tomorrowAt(9,
		// 30) is tomorrow at 09:30:00.000 in the default zone.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** Presses the floating button and lets its ripple spread until it fires the click. */
	public static void tapFloatingButton(View button) {
		idle();
		float x = button.getWidth() / 2f;
		float y = button.getHeight() / 2f;
		// A press and release 10 ms apart at the centre start the ripple, and the click fires only
		// once the ripple has spread.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
		// Fifty draws into an off-screen bitmap stand in for frames and let the ripple spread; the
		// final idle then runs the click.
		for (int i = 0; i < 50; i++)
			button.draw(new Canvas(bitmap));
		idle();
	}
}
