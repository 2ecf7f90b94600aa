/*
 * Draws a stroke on the scribble page, saves it through the calendar and repeat dialogs, and
 * checks the PNG stored in the row. It then checks that the same picture appears in the Scribble
 * list, the details dialog and the alarm screen. A second test turns an existing task into a
 * scribble and checks the row id is kept. Native graphics and a fixed screen size make the drawn
 * pixels and the page width predictable.
 */
package com.galtadex.reminder.ui;

import static com.galtadex.reminder.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtadex.reminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Native graphics mode makes the strokes really paint pixels, so getPixel can see them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class ScribbleTest {

	/**
	 * Reads the bitmap an ImageView holds. This assumes the view was given a BitmapDrawable.
	 */
	private static Bitmap shown(View imageView) {
		return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
	}

	@Test
	public void aDrawnScribbleIsSavedAndShownInTheListDetailsAndAlarm() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		tapFloatingButton(activity.findViewById(R.id.fab));
		// Category position 7 opens the drawing page instead of the edit dialog and hides the
		// floating button.
		clickItem((ListView) dialog(activity, CategoryDialog.class).findViewById(R.id.list_task), 7);
		assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());

		// The page is the container's first child and receives the touches directly.
		View page = ((ViewGroup) activity.findViewById(R.id.scribble_container)).getChildAt(0);
		// A stroke from (10,10) through (60,40) to (100,80). Pixel (60,40) lies on it and must be
		// black, while (60,10) is off the stroke and must stay white.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 80, 0));
		((EditText) activity.findViewById(R.id.et_scribble_title)).setText("Map to the park");
		// Saving the page leads into the same calendar and repeat dialogs as a normal task.
		activity.findViewById(R.id.btn_scribble_save).performClick();

		AlertDialog calendar = (AlertDialog) dialog(activity, CalendarDialog.class);
		selectTomorrow(calendar);
		pickTime(calendar, 9, 15);
		clickItem((ListView) dialog(activity, RepeatDialog.class).findViewById(R.id.list_repeat_tasks), 0);

		assertEquals(1, taskCount());
		Cursor row = task(1);
		// Position 7 plus three gives Cat 10, stored with the label "Scribble".
		assertEquals(10, row.getInt(row.getColumnIndex("Cat")));
		assertEquals("Scribble", row.getString(row.getColumnIndex("Label")));
		assertEquals("Map to the park", row.getString(row.getColumnIndex("Name")));
		assertEquals(100, row.getInt(row.getColumnIndex("Status")));
		// The picture is stored as an image blob in the "scribble" column.
		byte[] png = row.getBlob(row.getColumnIndex("scribble"));
		row.close();
		Bitmap drawing = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The stored image is as wide as the page view, so pixel coordinates match the touch
		// coordinates.
		assertEquals(page.getWidth(), drawing.getWidth());
		assertEquals(Color.BLACK, drawing.getPixel(60, 40));
		assertEquals(Color.WHITE, drawing.getPixel(60, 10));
		assertNotNull(activity.findViewById(R.id.list_tasks));
		// After the save the task list and the floating button are back.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
		ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
		// Drawer entry 10 carries the Cat 10 badge.
		assertEquals("1", ((TextView) drawer.getAdapter().getView(10, null, drawer).findViewById(R.id.counter)).getText().toString());

		// The Scribble list, the details and the alarm screen show the picture
		clickItem(drawer, 10);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_tasks);
		// Lets the newly selected list bind its rows, so position 0 has a holder.
		idle();
		View listRow = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals(Color.BLACK, shown(listRow.findViewById(R.id.image_list_item_scribble)).getPixel(60, 40));
		assertEquals("Map to the park",
				((TextView) listRow.findViewById(R.id.tv_item_task_list_title_scribble)).getText().toString());

		listRow.performClick();
		AlertDialog details = (AlertDialog) dialog(activity, TaskDetailDialog.class);
		assertEquals(Color.BLACK, shown(details.findViewById(R.id.iv_details_scribble)).getPixel(60, 40));
		assertEquals("Map to the park", ((TextView) details.findViewById(R.id.details_tv_title)).getText().toString());
		// A scribble's details offer only cancel and delete; the positive button is hidden.
		assertEquals(activity.getString(R.string.cancel), details.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals(activity.getString(R.string.delete), details.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.GONE, details.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

		// The alarm screen loads the task by its "id" extra and shows the same picture.
		AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class,
				new Intent(activity, AlarmActivity.class).putExtra("id", 1)).setup().get();
		View alarmPicture = dialog(alarm, AlarmDialog.class).findViewById(R.id.iv_alarm_scribble);
		assertEquals(Color.BLACK, shown(alarmPicture).getPixel(60, 40));
	}

	/**
	 * Shows that turning an existing task into a scribble updates its row instead of adding one.
	 */
	@Test
	public void editingATaskIntoAScribbleKeepsItsRow() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		int id = insertTask(4, "Plan", tomorrowAt(9, 0), 100, null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		new TaskDetailDialog(String.valueOf(id)).show(activity.getSupportFragmentManager(),
				TaskDetailDialog.class.getSimpleName());
		((AlertDialog) dialog(activity, TaskDetailDialog.class)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		clickItem((ListView) dialog(activity, CategoryDialog.class).findViewById(R.id.list_task), 7);
		((EditText) activity.findViewById(R.id.et_scribble_title)).setText("Plan drawn");
		activity.findViewById(R.id.btn_scribble_save).performClick();
		// No day is picked: the calendar preselects the task's day, tomorrow, so 10:00 lands
		// there.
		pickTime((AlertDialog) dialog(activity, CalendarDialog.class), 10, 0);
		clickItem((ListView) dialog(activity, RepeatDialog.class).findViewById(R.id.list_repeat_tasks), 0);

		assertEquals(1, taskCount());
		Cursor row = task(id);
		// The Cat 4 task becomes Cat 10 under the same id.
		assertEquals(10, row.getInt(row.getColumnIndex("Cat")));
		assertEquals("Plan drawn", row.getString(row.getColumnIndex("Name")));
		assertEquals(tomorrowAt(10, 0), row.getLong(row.getColumnIndex("Date")) / 60000 * 60000);
		row.close();
	}
}
