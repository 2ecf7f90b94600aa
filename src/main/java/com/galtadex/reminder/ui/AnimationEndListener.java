package com.galtadex.reminder.ui;

import android.content.Intent;
import android.view.animation.Animation;

/**
 * When the splash text has faded in, opens MainActivity and closes the splash.
 */
class AnimationEndListener implements Animation.AnimationListener {
	final SplashActivity activity;

	AnimationEndListener(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
