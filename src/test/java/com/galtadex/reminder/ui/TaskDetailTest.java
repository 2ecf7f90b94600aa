/*
 * Checks the task details dialog as opened from a list row: the fields, labels and icon for
 * pending, done and overdue tasks. It also checks the floating button that toggles status and the
 * delete button with its effect on the title, list and badge. openFirstRow builds a new activity
 * on each call and stores it in the shared field, so rows inserted between calls are loaded and
 * assertions use the newest activity.
 */
package com.galtadex.reminder.ui;

import static com.galtadex.reminder.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtadex.reminder.R;
import com.galtadex.reminder.fab.ButtonFloat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {

	private MainActivity activity;

	/** Chooses a drawer entry and taps the first row, as a user opens a task's details. */
	private AlertDialog openFirstRow(int drawerPosition) {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickItem((ListView) activity.findViewById(R.id.list_slidermenu), drawerPosition);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_tasks);
		idle();
		// Row 0 must be on screen, so the list needs at least one task.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		return (AlertDialog) dialog(activity, TaskDetailDialog.class);
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the resource id of the drawable inside the details dialog's floating button.
	 */
	private static int iconOf(AlertDialog dialog) {
		ButtonFloat fab = (ButtonFloat) dialog.findViewById(R.id.fab);
		return shadowOf(((ImageView) fab.getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void detailsShowThePendingDoneAndOverdueStates() {
		// 50 hours ahead, which shows as 2 days left.
		long date = System.currentTimeMillis() + 50 * HOUR;
		insertTask(5, "Groceries", date, 100, "Eggs and milk");
		AlertDialog details = openFirstRow(5);
		assertEquals("Shopping", text(details, R.id.details_tv_category));
		assertEquals("Groceries", text(details, R.id.details_tv_title));
		// The date line uses this pattern in the default locale.
		assertEquals(new SimpleDateFormat("dd MMMM , HH:mm ", Locale.getDefault()).format(date),
				text(details, R.id.details_tv_date));
		assertEquals("2", text(details, R.id.details_tv_days_left_value));
		assertEquals(activity.getString(R.string.days_left), text(details, R.id.details_tv_days_left_key));
		assertEquals("Eggs and milk", text(details, R.id.details_tv_description_value));
		assertEquals(View.VISIBLE, details.findViewById(R.id.details_tv_description_key).getVisibility());
		// A pending task shows the done icon.
		assertEquals(R.drawable.ic_action_done, iconOf(details));

		// An empty-string note also hides the description label.
		insertTask(3, "Finished", System.currentTimeMillis() + 5 * HOUR, 200, "");
		insertTask(4, "Missed", System.currentTimeMillis() - HOUR, 100, null);
		// Drawer entry 3 lists Cat 3, whose only task is the done one.
		details = openFirstRow(3);
		assertEquals(activity.getString(R.string.done), text(details, R.id.details_tv_days_left_key));
		assertEquals(activity.getResources().getColor(R.color.green),
				((TextView) details.findViewById(R.id.details_tv_days_left_key)).getCurrentTextColor());
		assertEquals(View.GONE, details.findViewById(R.id.details_tv_description_key).getVisibility());
		// A done task shows the clear icon.
		assertEquals(R.drawable.ic_content_clear, iconOf(details));

		details = openFirstRow(4);
		assertEquals(activity.getString(R.string.overdue), text(details, R.id.details_tv_days_left_key));
		// An overdue task with a null note hides the description value.
		assertEquals(View.GONE, details.findViewById(R.id.details_tv_description_value).getVisibility());
	}

	@Test
	public void floatingButtonTogglesTheStatusAndTheListRereads() {
		int id = insertTask(4, "Report", System.currentTimeMillis() + 5 * HOUR, 100, null);
		// Entry 2 lists all tasks, so the only task is row 0.
		AlertDialog details = openFirstRow(2);
		// The tap closes the dialog, moves the status from 100 to 200 and reports completion.
		tapFloatingButton(details.findViewById(R.id.fab));
		assertFalse(details.isShowing());
		assertEquals(activity.getString(R.string.task_completed), ShadowToast.getTextOfLatestToast());
		Cursor row = task(id);
		assertEquals(200, row.getInt(row.getColumnIndex("Status")));
		row.close();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_tasks);
		// Lets the reloaded list bind, so row 0 shows the new "done" label.
		idle();
		View listRow = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals(activity.getString(R.string.done),
				((TextView) listRow.findViewById(R.id.tv_item_task_list_daysleft)).getText().toString());

		listRow.performClick();
		// A second tap on the reopened details moves the status back to 100.
		tapFloatingButton(dialog(activity, TaskDetailDialog.class).findViewById(R.id.fab));
		assertEquals(activity.getString(R.string.task_pending), ShadowToast.getTextOfLatestToast());
		row = task(id);
		assertEquals(100, row.getInt(row.getColumnIndex("Status")));
		row.close();
	}

	@Test
	public void deleteRemovesTheTaskAndShowsItsCategory() {
		insertTask(7, "Dentist", System.currentTimeMillis() + 5 * HOUR, 100, null);
		AlertDialog details = openFirstRow(2);
		// The negative button deletes the task.
		details.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, taskCount());
		assertEquals(activity.getString(R.string.task_delete), ShadowToast.getTextOfLatestToast());
		// After the delete, the title shows the deleted task's category, Cat 7 "Study", whose list
		// is now empty.
		assertEquals("Study", activity.getTitle().toString());
		assertEquals(0, ((RecyclerView) activity.findViewById(R.id.list_tasks)).getAdapter().getItemCount());
		ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
		// With no tasks left in Cat 7, its drawer badge is hidden.
		assertEquals(View.GONE, drawer.getAdapter().getView(7, null, drawer).findViewById(R.id.counter).getVisibility());
	}
}
