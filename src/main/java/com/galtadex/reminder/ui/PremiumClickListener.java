/*
 * Click listener that starts ActivityPremium from the MainActivity it was built with; it holds no
 * other state.
 */
package com.galtadex.reminder.ui;

import android.content.Intent;
import android.view.View;

/**
 * The drawer's Go Premium button: opens ActivityPremium.
 */
class PremiumClickListener implements View.OnClickListener {
	final MainActivity activity;

	PremiumClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ActivityPremium.class));
	}
}
