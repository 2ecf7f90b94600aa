/*
 * Drives MainActivity's add and edit flows through the dialogs a user sees in turn: category,
 * edit, calendar and repeat. It then checks the stored row, the repeat preference, the alarm
 * service start, and the list and drawer badge. Each dialog is looked up only after the previous
 * one's button or item is used, so the steps must keep this order. The activity field is shared by
 * the helpers and is replaced whenever the screen is recreated. AsyncTask work runs inline unless
 * a test swaps in its own executor.
 */
package com.galtadex.reminder.ui;

import static com.galtadex.reminder.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtadex.reminder.R;
import com.galtadex.reminder.calender.MaterialCalendarView;
import com.galtadex.reminder.service.AlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddTaskTest {

	/**
	 * Set in startMain. recreate replaces it, so helpers must read it afresh after each rotation.
	 */
	private MainActivity activity;

	@Before
	public void startMain() {
		// Runs each AsyncTask job on the calling thread, so a save has finished before the next
		// assert reads the database.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Add button, category, title and note, a refused past time, a later time, a repeat. */
	private void addTask(int categoryPosition, String title, String note, boolean tryPastTimeFirst) {
		// Each step opens the next dialog. Skipping one leaves dialog() nothing to find for the
		// following step.
		tapFloatingButton(activity.findViewById(R.id.fab));
		// Category list positions map to stored Cat values three higher: position 1 is stored as
		// 4, position 0 as 3.
		clickItem((ListView) dialog(activity, CategoryDialog.class).findViewById(R.id.list_task), categoryPosition);

		AlertDialog edit = (AlertDialog) dialog(activity, TaskEditDialog.class);
		((EditText) edit.findViewById(R.id.et_task_title)).setText(title);
		((EditText) edit.findViewById(R.id.et_task_description)).setText(note);
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		AlertDialog calendar = (AlertDialog) dialog(activity, CalendarDialog.class);
		// A 00:00 pick on the still-selected current day lies in the past. It must be refused with
		// a toast, and the calendar must stay open for a second try.
		if (tryPastTimeFirst) {
			pickTime(calendar, 0, 0);
			assertEquals(activity.getString(R.string.time_back_selected), ShadowToast.getTextOfLatestToast());
			assertTrue(calendar.isShowing());
		}
		// The day is chosen before the time, so the 10:30 pick lands on tomorrow rather than on a
		// day already passed.
		selectTomorrow(calendar);
		pickTime(calendar, 10, 30);

		// Position 2 of the repeat list is the value later read back from the "repeat"
		// preferences.
		clickItem((ListView) dialog(activity, RepeatDialog.class).findViewById(R.id.list_repeat_tasks), 2);
	}

	/**
	 * Covers the refused empty title, then two full adds, to show that the second dialog chain
	 * starts with no leftovers from the first.
	 */
	@Test
	public void addFlowSavesTasksThroughTheDialogs() {
		// An empty title keeps the edit dialog open with an error
		tapFloatingButton(activity.findViewById(R.id.fab));
		clickItem((ListView) dialog(activity, CategoryDialog.class).findViewById(R.id.list_task), 1);
		AlertDialog edit = (AlertDialog) dialog(activity, TaskEditDialog.class);
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EditText titleField = (EditText) edit.findViewById(R.id.et_task_title);
		// The error is set on the title field itself, and the dialog is not dismissed.
		assertEquals(activity.getString(R.string.enter_title_error), titleField.getError());
		assertTrue(edit.isShowing());
		// Closed by hand so the next addTask starts from the floating button with no dialog left
		// over.
		edit.dismiss();

		addTask(1, "Call the plumber", "About the sink", true);

		Cursor row = task(1);
		assertEquals("Work", row.getString(row.getColumnIndex("Label")));
		// Category position 1 is stored as Cat 4 with the label "Work".
		assertEquals(4, row.getInt(row.getColumnIndex("Cat")));
		assertEquals("Call the plumber", row.getString(row.getColumnIndex("Name")));
		assertEquals("About the sink", row.getString(row.getColumnIndex("Note")));
		// Dividing then multiplying by 60000 drops seconds and milliseconds: 10:30:12.345 becomes
		// 10:30:00.000, so only the minute is compared.
		assertEquals(tomorrowAt(10, 30), row.getLong(row.getColumnIndex("Date")) / 60000 * 60000);
		// A new task is stored with status 100, the value the other tests treat as pending.
		assertEquals(100, row.getInt(row.getColumnIndex("Status")));
		row.close();
		// The repeat choice is kept under the task's id as a string key, here "1" for the first
		// row.
		assertEquals(2, activity.getSharedPreferences("repeat", 0).getInt("1", -1));
		// Saving also starts AlarmService with the "create" action.
		Intent service = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
		assertEquals("create", service.getAction());

		// The list and the badges show it
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_tasks);
		assertEquals(1, list.getAdapter().getItemCount());
		ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
		// Drawer entry 4 carries the badge for Cat 4, the category just used.
		TextView counter = (TextView) drawer.getAdapter().getView(4, null, drawer).findViewById(R.id.counter);
		assertEquals("1", counter.getText().toString());

		// A second task starts empty
		addTask(0, "Buy bread", "", false);
		row = task(2);
		// Category position 0 gives Cat 3.
		assertEquals(3, row.getInt(row.getColumnIndex("Cat")));
		// An empty note is stored as null, not as an empty string.
		assertNull(row.getString(row.getColumnIndex("Note")));
		row.close();
		list = (RecyclerView) activity.findViewById(R.id.list_tasks);
		assertEquals(2, list.getAdapter().getItemCount());
	}

	@Test
	public void editUpdatesTheSameRow() {
		// The task starts with status 200 and a note, so the test can show the edit resets the
		// status and leaves the note alone.
		int id = insertTask(3, "Old title", tomorrowAt(9, 0), 200, "Old note");
		new TaskDetailDialog(String.valueOf(id)).show(activity.getSupportFragmentManager(), "details");
		// show() commits its fragment asynchronously, so the queued work must run before
		// findFragmentByTag can return it.
		idle();
		Dialog details = ((TaskDetailDialog) activity.getSupportFragmentManager().findFragmentByTag("details")).getDialog();
		((AlertDialog) details).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		ListView categories = (ListView) dialog(activity, CategoryDialog.class).findViewById(R.id.list_task);
		// The category dialog preselects the task's own category: Cat 3 maps to position 0.
		assertEquals(0, categories.getCheckedItemPosition());
		// Position 2 is stored as Cat 5, checked below.
		clickItem(categories, 2);
		AlertDialog edit = (AlertDialog) dialog(activity, TaskEditDialog.class);
		EditText title = (EditText) edit.findViewById(R.id.et_task_title);
		assertEquals("Old title", title.getText().toString());
		title.setText("New title");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog calendar = (AlertDialog) dialog(activity, CalendarDialog.class);
		Calendar selected = ((MaterialCalendarView) calendar.findViewById(R.id.calendarView)).getSelectedDate().toCalendar();
		// The calendar preselects the task's day at midnight, not at its stored 09:00.
		assertEquals(tomorrowAt(0, 0), selected.getTimeInMillis());
		pickTime(calendar, 11, 0);
		clickItem((ListView) dialog(activity, RepeatDialog.class).findViewById(R.id.list_repeat_tasks), 0);

		// Still one row, so the edit updated the row with the same id instead of inserting a new
		// one.
		assertEquals(1, taskCount());
		Cursor row = task(id);
		assertEquals("New title", row.getString(row.getColumnIndex("Name")));
		assertEquals("Old note", row.getString(row.getColumnIndex("Note")));
		assertEquals(5, row.getInt(row.getColumnIndex("Cat")));
		assertEquals(tomorrowAt(11, 0), row.getLong(row.getColumnIndex("Date")) / 60000 * 60000);
		// The edit set the status back from 200 to 100.
		assertEquals(100, row.getInt(row.getColumnIndex("Status")));
		row.close();
	}

	/** A rotation: the activity and its dialogs come back from their saved state. */
	private void recreate(ActivityController<MainActivity> controller) {
		// Pending work is run first, so open dialogs are part of the state saved by the rotation.
		// It is run again afterwards, so the restored dialogs are showing before they are looked
		// up.
		idle();
		activity = controller.recreate().get();
		idle();
	}

	@Test
	public void editKeepsItsTaskWhenTheScreenIsRecreatedAtEachStep() {
		// Inserted before the controller below builds its activity, so that activity loads the
		// row.
		int id = insertTask(5, "Old title", tomorrowAt(9, 0), 100, null);
		// A controller of its own is needed to call recreate(); the activity from startMain is
		// replaced.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		new TaskDetailDialog(String.valueOf(id)).show(activity.getSupportFragmentManager(),
				TaskDetailDialog.class.getSimpleName());
		recreate(controller);
		AlertDialog details = (AlertDialog) dialog(activity, TaskDetailDialog.class);
		assertEquals("Old title", ((TextView) details.findViewById(R.id.details_tv_title)).getText().toString());
		details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		recreate(controller);
		ListView categories = (ListView) dialog(activity, CategoryDialog.class).findViewById(R.id.list_task);
		// Cat 5 is preselected at position 2, after a rotation as well.
		assertEquals(2, categories.getCheckedItemPosition());
		clickItem(categories, 1);

		recreate(controller);
		AlertDialog edit = (AlertDialog) dialog(activity, TaskEditDialog.class);
		assertEquals("Old title", ((EditText) edit.findViewById(R.id.et_task_title)).getText().toString());
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		recreate(controller);
		AlertDialog calendar = (AlertDialog) dialog(activity, CalendarDialog.class);
		Calendar selected = ((MaterialCalendarView) calendar.findViewById(R.id.calendarView)).getSelectedDate().toCalendar();
		// The task's day survives the rotation as the calendar's selection.
		assertEquals(tomorrowAt(0, 0), selected.getTimeInMillis());
		pickTime(calendar, 11, 0);

		// A second rotation comes while the choice is being saved
		recreate(controller);
		// Queues the AsyncTask jobs instead of running them, so the save started by the old
		// activity only runs after the next rotation.
		List<Runnable> saves = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(saves::add);
		clickItem((ListView) dialog(activity, RepeatDialog.class).findViewById(R.id.list_repeat_tasks), 1);
		recreate(controller);
		// The held saves now run against the recreated screen. The row and the preference must
		// still end up under the same task id.
		saves.forEach(Runnable::run);
		idle();

		assertEquals(1, taskCount());
		Cursor row = task(id);
		// Position 1 chosen after the rotation is stored as Cat 4.
		assertEquals(4, row.getInt(row.getColumnIndex("Cat")));
		assertEquals(tomorrowAt(11, 0), row.getLong(row.getColumnIndex("Date")) / 60000 * 60000);
		row.close();
		// Repeat position 1 is kept under this task's id.
		assertEquals(1, activity.getSharedPreferences("repeat", 0).getInt(String.valueOf(id), -1));
	}
}
