/*
 * Handles an alarm broadcast. It looks up the task whose _id arrives in ALARM_KEY and posts a
 * notification with the task's Name if the preferences allow it. It then asks AlarmService to
 * schedule the next alarm and starts AlarmActivity for the same id. Tapping the notification opens
 * MainActivity with the incoming type. Sound and vibration are added according to their
 * preferences, each of which defaults to on.
 */
package com.galtadex.reminder.recievers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.galtadex.reminder.R;
import com.galtadex.reminder.service.AlarmService;
import com.galtadex.reminder.ui.AlarmActivity;
import com.galtadex.reminder.ui.MainActivity;
import com.welvivan.reminder.contentproviders.TasksContract;

public class AlarmReciever extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// A missing extra gives 0. The id also serves as the PendingIntent request code, so each
		// task gets its own tap intent.
		int alarmId = intent.getIntExtra("ALARM_KEY", 0);
		Intent onClickIntent = new Intent(context, MainActivity.class);
		onClickIntent.setAction("NOTIF");
		onClickIntent.putExtra("type", intent.getIntExtra("type", 0));
		PendingIntent pIntent = PendingIntent.getActivity(context, alarmId, onClickIntent, 0);
		
		Cursor cs = context.getContentResolver().query(
				TasksContract.CONTENT_URI,
				null, 
				"_id = ?", new String[]{String.valueOf(alarmId)},
				null);
		  
		if (cs != null)
		{
			// Only the first matching row is read. If no row matches, no notification is posted,
			// but the next alarm is still scheduled and AlarmActivity still starts.
			if ( cs.moveToNext() )
			{
				Notification notification = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.notification_title))
				.setContentText( cs.getString(cs.getColumnIndex("Name")) )
				.setSmallIcon(R.drawable.ic_notification)
				.setAutoCancel(true)
				.setContentIntent(pIntent).build();

				if (PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean(context.getString(R.string.key_sound), true))
					notification.defaults |= Notification.DEFAULT_SOUND;
				if (PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean(context.getString(R.string.key_vibrate), true))
					notification.defaults |= Notification.DEFAULT_VIBRATE;

				NotificationManager notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
				// Both the alarm and notification preferences must be on for the notification to
				// appear. Its id comes from the current time cast to int, so separate alarms
				// normally do not replace each other's notifications.
				if (PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean(context.getString(R.string.key_alarm), true) &&
					PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean(context.getString(R.string.key_notification), true))
					notificationManager.notify((int) System.currentTimeMillis(), notification);
			}
			cs.close();
		}
		
		// Schedule the next pending alarm
		Intent service = new Intent(context, AlarmService.class);
		// The "create" action makes AlarmService set the alarm for the earliest pending task still
		// in the future.
		service.putExtra("type", 1);
		service.setAction("create");
		context.startService(service);
		
		Intent alarmActivity = new Intent(context, AlarmActivity.class);
		alarmActivity.putExtra("id", alarmId);
		// NEW_TASK is required because the activity is started from a receiver context rather than
		// from an activity.
		alarmActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarmActivity);
	}

}
