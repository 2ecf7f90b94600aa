/*
 * Main screen with a navigation drawer whose entries carry task-count badges, a content frame
 * swapped by drawer position, a floating button that opens the category dialog, and a header
 * showing today's day and month. onCreate loads the counts before building drawer items, because
 * buildNavItems reads taskCounts by position. The icon array is obtained before and recycled after
 * each build. selectItem treats three positions as special codes and every other value as a drawer
 * index. A launch intent with action "NOTIF" jumps to the position given in its "type" extra.
 */
package com.galtadex.reminder.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtadex.reminder.R;
import com.galtadex.reminder.adapter.DrawerAdapter;
import com.galtadex.reminder.model.DrawerItem;
import com.galtadex.reminder.calender.CalendarDay;
import com.galtadex.reminder.calender.MaterialCalendarView;
import com.galtadex.reminder.fab.ButtonFloat;
import com.welvivan.reminder.contentproviders.TasksContract;
import com.welvivan.reminder.ui.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	// Nav drawer title
	private String[] navTitles;
	/**
	 * Drawer icon resources, recycled right after each buildNavItems call, so they must be
	 * obtained again before the next build.
	 */
	private TypedArray navIcons;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private DrawerAdapter navAdapter;
	/**
	 * One count per drawer position, filled by loadTaskCounts; entry i is the badge text for
	 * drawer item i.
	 */
	private ArrayList<Object> taskCounts;
	private ActionBarDrawerToggle drawerToggle;
	private ButtonFloat fab;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Opening FAB
		fab = (ButtonFloat) findViewById(R.id.fab);

		fab.setOnClickListener(this);

		loadTaskCounts();

		// Side Menu starts
		// nav drawer title
		navTitles = getResources().getStringArray(R.array.nav_drawer_items);
		// nav drawer icons from resources
		navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);

		drawerList.setOnItemClickListener(new DrawerItemClickListener());

		/*
		 * Get the Go Premium Button view
		 */
		View premiumButton = null;

		// Any exception while finding or configuring the premium button is caught and ignored, so
		// the drawer setup below still runs.
		try {
			premiumButton = findViewById(R.id.go_premium);

			// Below Honeycomb the button is hidden; otherwise tapping it runs a
			// PremiumClickListener bound to this activity.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				premiumButton.setVisibility(View.GONE);
			else
				premiumButton.setOnClickListener(new PremiumClickListener(MainActivity.this));

		} catch (Exception e) {

		}

		navAdapter = new DrawerAdapter(getApplicationContext(), buildNavItems());
		navIcons.recycle();

		drawerList.setAdapter(navAdapter);

		// Side Menu ends

		// using toolbar as ActionBar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// syncState draws the toggle icon for the drawer's current state, and registering the
		// toggle as drawer listener keeps that icon in step with later opening and closing.
		drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
		drawerToggle.syncState();
		drawerLayout.setDrawerListener(drawerToggle);

		// 0 is not a special code, so the first drawer entry's CategoryFragment is shown by
		// default.
		selectItem(0);

		TextView dateText = (TextView) findViewById(R.id.tv_date);
		TextView monthText = (TextView) findViewById(R.id.tv_month);

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.getDefault());
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());

		dateText.setText(dateFormat.format(calendar.getTime()));
		monthText.setText(monthFormat.format(calendar.getTime()));

		Intent intent = getIntent();
		if (intent != null) {
			// For "NOTIF" launches, "type" picks the screen; a missing extra gives 0, the same
			// screen as the default.
			if (intent.getAction() != null && intent.getAction().equals("NOTIF")) {
				selectItem(intent.getIntExtra("type", 0));
			}
		}

		MaterialCalendarView calView = (MaterialCalendarView) findViewById(R.id.calendarView);

		// The calendar view may be absent from the layout; when present it selects today, passing
		// Calendar.MONTH as it is, where January is 0.
		if (calView != null)
			calView.setSelectedDate(new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
					.get(Calendar.DAY_OF_MONTH)));
	}

	@Override
	public void onStart() {
		super.onStart();
		getSharedPreferences("profile", 0);
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Slide menu item click listener
	 * */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// display view for selected nav drawer item
			selectItem(position);
		}
	}

	/**
	 * Routes a position to content: 200 shows HomeFragment, 20 opens CategoryDialog and 1000 does
	 * nothing. Any other value must be a valid index into navTitles, because it names the
	 * CategoryFragment and is highlighted. These fragments replace the content frame with no
	 * back-stack entry.
	 */
	protected void selectItem(int position) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		switch (position) {
		case 200:
			Fragment fragment = new HomeFragment();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment, HomeFragment.class.getSimpleName()).commit();

			break;
		case 20:

			DialogFragment dialogFragment = new CategoryDialog();
			dialogFragment.show(fragmentManager, CategoryDialog.class.getSimpleName());

			break;
		case 1000:
			break;

		default:
			fragment = new CategoryFragment(position, navTitles[position]);
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment, CategoryFragment.class.getSimpleName()).commit();

			highlightItem(position);
			break;

		}

	}

	/**
	 * Marks the entry checked and scrolls to it, uses its title as the activity title and closes
	 * the drawer.
	 */
	private void highlightItem(int position) {
		drawerList.setItemChecked(position, true);
		drawerList.setSelection(position);
		setTitle(navTitles[position]);
		drawerLayout.closeDrawer(Gravity.START);

	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:

			Fragment settingsFragment = new SettingsFragment();

			// Settings goes on the back stack, so Back returns to the content shown before.
			getSupportFragmentManager().beginTransaction().addToBackStack(SettingsFragment.class.getSimpleName())
					.replace(R.id.frame_container, settingsFragment).commit();

			break;

		default:
			break;

		}

		// Rebuilds the menu so onCreateOptionsMenu can pick the signed-in or signed-out variant;
		// every item, known or not, is reported as handled.
		invalidateOptionsMenu();
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onRestart() {

		super.onRestart();
		// Returning to the activity makes the floating button visible again, undoing any earlier
		// hideFab call.
		showFab();
		invalidateOptionsMenu();
	}

	/**
	 * Builds one DrawerItem per nav title, so taskCounts must hold at least as many entries as
	 * there are titles. A badge is shown only when the count text is not "0"; a count of 3, for
	 * example, gives a visible badge reading "3".
	 */
	private ArrayList<DrawerItem> buildNavItems() {
		ArrayList<DrawerItem> navItems = new ArrayList<DrawerItem>();

		for (int i = 0; i <= navTitles.length - 1; ++i) {

			navItems.add(new DrawerItem(navTitles[i], navIcons.getResourceId(i, -1), !String.valueOf(taskCounts.get(i))
					.equals("0"), String.valueOf(taskCounts.get(i))));

		}

		return navItems;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (Session.isSignedIn(this)) {
			getMenuInflater().inflate(R.menu.main_signed_in, menu);
		} else {
			getMenuInflater().inflate(R.menu.main_signed_out, menu);
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and leaves the activity only when the drawer is already
		// closed.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else
			super.onBackPressed();
	}

	/**
	 * Recounts tasks and rebuilds the drawer adapter; the icons are obtained again because the
	 * earlier array was recycled.
	 */
	public void refreshNavDrawer() {

		loadTaskCounts();

		navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		navAdapter = new DrawerAdapter(getApplicationContext(), buildNavItems());
		navIcons.recycle();

		drawerList.setAdapter(navAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fab:

			// 20 is the special position that opens CategoryDialog.
			selectItem(20);

			break;

		}
	}

	/**
	 * Fills taskCounts in drawer order for i from 0 to 10, adding one entry per query that returns
	 * a cursor. Entry 0 counts tasks dated within the next 172800000 ms (48 hours), entry 1 within
	 * 604800000 ms (7 days), and entry 2 all tasks; these three exclude Cat 10. Entries 3 to 10
	 * count the tasks whose Cat equals i. Both date bounds are exclusive.
	 */
	private void loadTaskCounts() {

		taskCounts = new ArrayList<Object>();

		Cursor cursor = null;
		Cursor weekCursor = null;
		Cursor catCursor = null;

		for (int i = 0; i <= 10; ++i) {
			switch (i) {
			case 0:
				cursor = getContentResolver().query(TasksContract.CONTENT_URI, new String[] { "_id" },
						"Date > ? AND Date < ? AND Cat != ? ",
						new String[] { String.valueOf(System.currentTimeMillis()),
								String.valueOf(System.currentTimeMillis() + 172800000), String.valueOf(10) }, null);

				if (cursor != null) {
					taskCounts.add(cursor.getCount());
					cursor.close();
				}

				break;
			case 1:
				weekCursor = getContentResolver().query(TasksContract.CONTENT_URI,
						new String[] { "_id" },
						"Date > ? AND Date < ? AND Cat != ? ",
						new String[] { String.valueOf(System.currentTimeMillis()),
								String.valueOf(System.currentTimeMillis() + 604800000), String.valueOf(10) }, null);

				if (weekCursor != null) {
					taskCounts.add(weekCursor.getCount());
					weekCursor.close();
				}

				break;
			case 2:

				cursor = getContentResolver().query(TasksContract.CONTENT_URI, new String[] { "_id" },
						"Cat != ? ", new String[] { String.valueOf(10) }, null);

				if (cursor != null) {
					taskCounts.add(cursor.getCount());
					cursor.close();
				}

				break;
			default:

				catCursor = getContentResolver().query(TasksContract.CONTENT_URI,
						new String[] { "_id" }, "Cat = ? ", new String[] { String.valueOf(i) },
						null);

				if (catCursor != null) {
					taskCounts.add(catCursor.getCount());
					catCursor.close();
				}

				break;

			}
		}

		if (cursor != null)
			cursor.close();

		if (weekCursor != null)
			weekCursor.close();

		if (catCursor != null)
			catCursor.close();

	}

	/**
	 * Removes the floating button from the layout; onRestart shows it again.
	 */
	public void hideFab() {
		fab.setVisibility(View.GONE);
	}

	public void showFab() {
		fab.setVisibility(View.VISIBLE);
	}

}
