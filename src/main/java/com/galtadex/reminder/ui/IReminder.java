/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package com.galtadex.reminder.ui;

import android.app.Application;

public class IReminder extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

	}

}
