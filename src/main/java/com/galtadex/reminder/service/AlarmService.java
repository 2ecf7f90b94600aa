/*
 * Handles "create" and "cancel" intents. For either one, it finds the earliest task dated after
 * now with Status 100, then sets or cancels a single RTC_WAKEUP alarm that broadcasts to
 * AlarmReciever with that task's _id and Cat. The broadcast PendingIntent always uses request code
 * 0 with FLAG_UPDATE_CURRENT, so each create replaces the previously set alarm rather than adding
 * another one.
 */
package com.galtadex.reminder.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.galtadex.reminder.recievers.AlarmReciever;
import com.welvivan.reminder.contentproviders.TasksContract;

public class AlarmService extends IntentService
{

	private IntentFilter actionFilter;
	
	public AlarmService() 
	{
		super("some name");
		
		actionFilter = new IntentFilter();
		actionFilter.addAction("create");
		actionFilter.addAction("cancel");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		String action = intent.getAction();
		// Any action other than "create" or "cancel" is ignored.
		if( actionFilter.matchAction( action ) )
			scheduleAlarm(action, intent.getIntExtra("type", 0));
	}
	
	// Sets or cancels the alarm for the earliest future task with status 100
	private void scheduleAlarm(String action, int type)
	{
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    	// The arguments are the current time in milliseconds and the status 100. The query sorts
    	// by Date ascending, so moveToFirst lands on the nearest upcoming task.
    	String[] selectFields = { String.valueOf(System.currentTimeMillis()), String.valueOf(100)};

		Cursor cs = getContentResolver().query(
				TasksContract.CONTENT_URI,
				null, 
				"Date > ? AND Status = ? ",
				selectFields, 
				"Date"
				);
    	  
		if (cs != null)
		{
			if( cs.moveToFirst() )
			{
				Intent notificationIntent = new Intent(this, AlarmReciever.class);
				notificationIntent.setAction("NOTIF");
				notificationIntent.putExtra("ALARM_KEY", cs.getInt(cs.getColumnIndex("_id")));
				notificationIntent.putExtra("type", cs.getInt(cs.getColumnIndex("Cat")));
				notificationIntent.putExtra("id", cs.getInt(cs.getColumnIndex("_id")));

				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// Date is stored as text and parsed to epoch milliseconds. Because intent matching
				// ignores extras, cancel's rebuilt PendingIntent matches whichever alarm was set
				// last.
				Long alarmTime = Long.parseLong( cs.getString(cs.getColumnIndex("Date")) );
				if(action.equals("create"))
					alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
				else
					if(action.equals("cancel"))
						alarmManager.cancel(pendingIntent);
			}
			cs.close();
		}
	}

}
