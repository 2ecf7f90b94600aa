/*
 * Alarm entry point that shows AlarmDialog for the task whose id arrives in the launching intent.
 * If alarms are switched off in the default preferences, it closes at once instead.
 */
package com.galtadex.reminder.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.galtadex.reminder.R;

public class AlarmActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before any content is added, so this runs first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		if(!sPreferences.getBoolean(this.getString(R.string.key_alarm), true)){
			finish();
		}else{
			Intent intent = getIntent();
			// A missing "id" extra gives 0, which is turned into text here and parsed back to an
			// int by AlarmDialog.
			AlarmDialog dialog = new AlarmDialog(String.valueOf(intent.getIntExtra("id", 0)));
			dialog.show(getSupportFragmentManager(), AlarmDialog.class.getSimpleName());
		}
	}

}
