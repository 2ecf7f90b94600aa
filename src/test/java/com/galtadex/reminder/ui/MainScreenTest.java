/*
 * Checks MainActivity's main screen against rows written straight to the database: the drawer
 * badges, the home and per-category lists with their labels and colours, and opening details from
 * a row. It also covers the splash hand-off, a notification intent that opens one category, the
 * settings switch with back navigation, and the premium button. Each test builds its own activity
 * after inserting its rows, so what is shown comes from that data alone.
 */
package com.galtadex.reminder.ui;

import static com.galtadex.reminder.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.galtadex.reminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void splashOpensMainWhenItsFadeInEndsOrAtOnceWithin12Hours() {
		// Only created, not started, so the splash must not have moved on yet.
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		SplashActivity splash = controller.get();
		assertEquals(splash.getString(R.string.splash_text),
				((TextView) splash.findViewById(R.id.splashscreen_text)).getText().toString());
		assertNull(shadowOf(splash).getNextStartedActivity());
		controller.start().resume().visible();
		// Two seconds of main-looper time are enough for the fade-in to end and MainActivity to
		// start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// last_time was stored by the first start
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).create().get();
		// Started at create time this time, with no looper time passed.
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void drawerBadgesAndListsShowTheStoredTasks() {
		long now = System.currentTimeMillis();
		// Four rows relative to now: pending in 5 hours, done in 30 hours, pending 2 hours
		// overdue, and pending in 96 hours. Together they feed the badges and lists below.
		insertTask(3, "Pending", now + 5 * HOUR, 100, null);
		insertTask(3, "Finished", now + 30 * HOUR, 200, null);
		insertTask(4, "Missed", now - 2 * HOUR, 100, null);
		insertTask(6, "Later", now + 96 * HOUR, 100, null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
		// The drawer has eleven entries, and each is checked below.
		assertEquals(11, drawer.getAdapter().getCount());
		// Position 2 counts all four tasks. Positions 3, 4 and 6 count the tasks of Cat 3, 4 and
		// 6. Position 0 matches the two rows the home list shows.
		int[] counts = { 2, 3, 4, 2, 1, 0, 1, 0, 0, 0, 0 };
		for (int i = 0; i < counts.length; i++) {
			TextView counter = (TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.counter);
			// A zero badge is hidden but still holds the text "0".
			assertEquals(counts[i] == 0 ? View.GONE : View.VISIBLE, counter.getVisibility());
			assertEquals(String.valueOf(counts[i]), counter.getText().toString());
		}

		// Home shows the next 48 hours
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_tasks);
		// Pending at 5 hours and Finished at 30 hours fall inside the window. Missed is past and
		// Later is beyond it.
		assertEquals(2, list.getAdapter().getItemCount());

		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// Back with the drawer open closes the drawer, not the activity
		drawerLayout.openDrawer(GravityCompat.START, false);
		activity.onBackPressed();
		// The drawer open state is set without animation, so the back press sees it at once.
		assertFalse(activity.isFinishing());

		// Position 2 is the "All tasks" entry, and it becomes the checked item.
		clickItem(drawer, 2);
		assertEquals("All tasks", activity.getTitle().toString());
		assertEquals(2, drawer.getCheckedItemPosition());
		list = (RecyclerView) activity.findViewById(R.id.list_tasks);
		idle();
		// Rows are ordered by date. The expected numbers are one below the offsets set at insert
		// (5 hours show 4, 96 hours show 3 days), as a little time passes before the rows are
		// bound.
		String[][] rows = { { "Missed", "overdue", "" }, { "Pending", "Hours left", "4" }, { "Finished", "done", "" },
				{ "Later", "Days left", "3" } };
		for (int i = 0; i < rows.length; i++) {
			View row = row(list, i);
			assertEquals(rows[i][0], text(row, R.id.tv_item_task_list_title));
			assertEquals(rows[i][1], text(row, R.id.tv_item_task_list_daysleft));
			// An empty third column means the row shows a label with no number to check.
			if (!rows[i][2].isEmpty())
				assertEquals(rows[i][2], text(row, R.id.tv_item_task_list_days_left_number));
		}
		View missed = row(list, 0);
		// Overdue labels use the warn colour, and done labels use green.
		assertEquals(activity.getResources().getColor(R.color.warn),
				((TextView) missed.findViewById(R.id.tv_item_task_list_daysleft)).getCurrentTextColor());
		View finished = row(list, 2);
		assertEquals(activity.getResources().getColor(R.color.green),
				((TextView) finished.findViewById(R.id.tv_item_task_list_daysleft)).getCurrentTextColor());

		// A tap on a row opens its details
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertTrue(dialog(activity, TaskDetailDialog.class).isShowing());
	}

	/** Row i as the list's adapter binds it, whether or not it is on screen. */
	private static View row(RecyclerView list, int i) {
		// Builds a fresh holder of view type 0 and binds position i to it, so rows can be read
		// without scrolling. This relies on every row here using type 0.
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(holder, i);
		return holder.itemView;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void notificationIntentShowsItsCategory() {
		insertTask(5, "Milk", System.currentTimeMillis() + 200 * HOUR, 100, null);
		insertTask(3, "Other", System.currentTimeMillis() + 2 * HOUR, 100, null);
		// Action "NOTIF" with extra "type" 5 opens the list for category 5 directly.
		Intent intent = new Intent(context(), MainActivity.class).setAction("NOTIF").putExtra("type", 5);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals("Shopping", activity.getTitle().toString());
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_tasks);
		// Milk is 200 hours out, beyond the home window. Showing it alone proves the category list
		// is open, not home.
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("Milk", text(row(list, 0), R.id.tv_item_task_list_title));
	}

	@Test
	public void settingsSwitchStoresItsKeyAndBackReturnsToTheList() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		idle();
		Switch sound = (Switch) activity.findViewById(R.id.switch_sound);
		// Sound is on before any value is stored.
		assertTrue(sound.isChecked());
		sound.performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_sound", true));
		// Vibrate still reads true, so the click changed only key_sound.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_vibrate", true));

		activity.onBackPressed();
		idle();
		// Back removes the settings view and brings the task list back.
		assertNull(activity.findViewById(R.id.switch_sound));
		assertNotNull(activity.findViewById(R.id.list_tasks));
	}

	@Test
	public void goPremiumOpensActivityPremium() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.go_premium).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityPremium.class.getName(), next.getComponent().getClassName());
		// The premium screen started by the button sets up an action bar.
		assertNotNull(Robolectric.buildActivity(ActivityPremium.class, next).setup().get().getSupportActionBar());
	}
}
