/*
 * Premium screen activity whose onCreate only runs the base setup and sets no layout.
 */
package com.galtadex.reminder.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class ActivityPremium extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
