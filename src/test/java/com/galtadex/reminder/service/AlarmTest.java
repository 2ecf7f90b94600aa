/*
 * Robolectric tests of the alarm path: AlarmService choosing and setting the alarm, AlarmReciever
 * posting a notification and opening the alarm screen, and AlarmActivity showing, snoozing and
 * completing a task. Tasks are inserted through the provider with AppTestSupport, and the service
 * is run directly on an intent carrying the action it is to handle. The shadows of AlarmManager,
 * NotificationManager and the application record what the code scheduled, posted and started.
 * Preferences written with commit change what later calls in the same test do.
 */
package com.galtadex.reminder.service;

import static com.galtadex.reminder.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.galtadex.reminder.R;
import com.galtadex.reminder.recievers.AlarmReciever;
import com.galtadex.reminder.ui.AlarmActivity;
import com.galtadex.reminder.ui.AlarmDialog;
import com.galtadex.reminder.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final Application application = (Application) context();
	/**
	 * Shadow of the alarm manager, used to read back what the service scheduled.
	 */
	private final ShadowAlarmManager alarms = shadowOf(
			(AlarmManager) application.getSystemService(Context.ALARM_SERVICE));

	private static void runService(String action) {
		// Creates the IntentService and hands it the intent on this thread, so its work is done
		// when this returns.
		Robolectric.buildIntentService(AlarmService.class, new Intent(action)).create().handleIntent();
	}

	/** The broadcast that the alarm set for the next task sends. */
	private Intent scheduledBroadcast() {
		runService("create");
		// The saved intent inside the scheduled PendingIntent is the broadcast that would go out
		// at trigger time, so a test can deliver it by hand.
		return shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
	}

	@Test
	public void serviceSetsOneAlarmForTheEarliestPendingTask() {
		long now = System.currentTimeMillis();
		// Of these four tasks only the one at now + 2h should get the alarm: the first is past,
		// the second has status 200 rather than 100, and the fourth is later.
		insertTask(3, "Past", now - HOUR, 100, null);
		insertTask(3, "Done", now + HOUR, 200, null);
		int next = insertTask(4, "Next", now + 2 * HOUR, 100, null);
		insertTask(5, "Later", now + 3 * HOUR, 100, null);

		// An action other than create schedules nothing.
		runService("other");
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		runService("create");
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The alarm is set at the task's Date exactly, and its broadcast carries the task id as
		// ALARM_KEY and its Cat as type.
		assertEquals(now + 2 * HOUR, alarm.triggerAtTime);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReciever.class.getName(), broadcast.getComponent().getClassName());
		assertEquals(next, broadcast.getIntExtra("ALARM_KEY", 0));
		assertEquals(4, broadcast.getIntExtra("type", 0));

		// The cancel action removes the scheduled alarm.
		runService("cancel");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void receiverNotifiesReschedulesAndOpensTheAlarmScreen() {
		int id = insertTask(6, "Take pills", System.currentTimeMillis() + HOUR, 100, null);
		Intent broadcast = scheduledBroadcast();
		// Delivering the scheduled broadcast by hand plays the part of the alarm going off.
		new AlarmReciever().onReceive(application, broadcast);

		NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("Take pills", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// With no preferences saved, sound and vibrate are both on.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("NOTIF", tap.getAction());
		assertEquals(6, tap.getIntExtra("type", 0));

		// Besides the notification, the receiver asks the service to set the next alarm and opens
		// AlarmActivity with the task id.
		Intent service = shadowOf(application).getNextStartedService();
		assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
		assertEquals("create", service.getAction());
		Intent screen = shadowOf(application).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), screen.getComponent().getClassName());
		assertEquals(id, screen.getIntExtra("id", 0));

		// The settings: no sound, then no notification at all
		manager.cancelAll();
		PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("key_sound", false).commit();
		new AlarmReciever().onReceive(application, broadcast);
		assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(manager).getAllNotifications().get(0).defaults);
		// Clearing the posted notifications first means each check sees only what the latest
		// broadcast posted.
		manager.cancelAll();
		PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("key_notification", false).commit();
		new AlarmReciever().onReceive(application, broadcast);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	private AlarmActivity alarmScreen(int id) {
		// Each call builds a new AlarmActivity through its whole setup, with the task id in the
		// extra "id" as the receiver sends it.
		return Robolectric.buildActivity(AlarmActivity.class, new Intent(application, AlarmActivity.class).putExtra("id", id))
				.setup().get();
	}

	@Test
	public void alarmScreenShowsTheTaskUnlessAlarmsAreOff() {
		long date = System.currentTimeMillis() + HOUR;
		int id = insertTask(4, "Meeting", date, 100, "Room 4");
		AlarmActivity activity = alarmScreen(id);
		AlertDialog dialog = (AlertDialog) dialog(activity, AlarmDialog.class);
		assertEquals("Work", ((TextView) dialog.findViewById(R.id.details_tv_category)).getText().toString());
		assertEquals("Meeting", ((TextView) dialog.findViewById(R.id.details_tv_title)).getText().toString());
		// The date line is the day and full month name followed by a space, in the default locale.
		assertEquals(new SimpleDateFormat("dd MMMM ", Locale.getDefault()).format(date),
				((TextView) dialog.findViewById(R.id.details_tv_date)).getText().toString());
		assertEquals("Room 4", ((TextView) dialog.findViewById(R.id.details_tv_description_value)).getText().toString());

		// With key_alarm off, the screen finishes during setup and never adds AlarmDialog.
		PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("key_alarm", false).commit();
		activity = alarmScreen(id);
		assertTrue(activity.isFinishing());
		assertNull(dialog(activity, AlarmDialog.class));
	}

	@Test
	public void snoozeMovesTheTaskAndTheFloatingButtonCompletesIt() {
		// The task is due a second ago, so a later Date can only come from the snooze.
		int id = insertTask(4, "Meeting", System.currentTimeMillis() - 1000, 100, null);
		AlarmActivity activity = alarmScreen(id);
		((AlertDialog) dialog(activity, AlarmDialog.class)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Cursor row = task(id);
		long snoozedFor = row.getLong(row.getColumnIndex("Date")) - System.currentTimeMillis();
		row.close();
		// Snooze puts Date about ten minutes ahead: the gap must exceed 590000 ms and be at most
		// 600000 ms, which leaves ten seconds for the test to run.
		assertTrue(snoozedFor > 590000 && snoozedFor <= 600000);
		assertEquals(activity.getString(R.string.toast_snooze), ShadowToast.getTextOfLatestToast());
		assertEquals("create", shadowOf(application).getNextStartedService().getAction());
		assertTrue(activity.isFinishing());

		// A new screen for the same task: its floating button sets Status to 200, asks the service
		// for the next alarm and sends REFRESH, so open task lists reload.
		activity = alarmScreen(id);
		tapFloatingButton(dialog(activity, AlarmDialog.class).findViewById(R.id.fab));
		row = task(id);
		assertEquals(200, row.getInt(row.getColumnIndex("Status")));
		row.close();
		assertEquals("create", shadowOf(application).getNextStartedService().getAction());
		assertEquals("REFRESH", shadowOf(application).getBroadcastIntents().get(0).getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRecreatedAlarmScreenKeepsItsTask() {
		int id = insertTask(4, "Meeting", System.currentTimeMillis() + HOUR, 100, null);
		ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class,
				new Intent(application, AlarmActivity.class).putExtra("id", id)).setup();
		// Idling lets the dialog fragment be committed before its state is saved.
		idle();
		// recreate saves the state, destroys the activity and builds a new one from that state, so
		// the task has to come back through the restored fragment.
		controller.recreate();
		idle();
		// The first fragment is the one restored from the saved state
		AlarmDialog restored = (AlarmDialog) controller.get().getSupportFragmentManager().getFragments().get(0);
		assertEquals("Meeting", ((TextView) restored.getDialog().findViewById(R.id.details_tv_title)).getText().toString());
	}
}
