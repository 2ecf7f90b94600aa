/*
 * Launch screen that plays a fade-in on its text and an animation on its image. It goes straight
 * to MainActivity when it was last shown less than 12 hours ago. The last display time is kept as
 * "last_time" in the "profile" preferences, and the end of the fade-in is handled by an
 * AnimationEndListener that receives this activity.
 */
package com.galtadex.reminder.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtadex.reminder.R;

public class SplashActivity extends Activity implements View.OnClickListener {


	private Animation moveAnim;
	private Animation moveInstantlyAnim;
	private Animation moveUpAnim;

	Animation fadeInAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences sPreferences = getSharedPreferences("profile", 0);
		
		// 43200000 ms is 12 hours: shown at time T and reopened at T + 3 h, the sum is later than
		// now, so the splash is skipped. The default of 0 means a first launch always shows it.
		if(sPreferences.getLong("last_time", 0L) + 43200000 > System.currentTimeMillis()){
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
		}else{
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putLong("last_time", System.currentTimeMillis());
			// commit writes synchronously, so the new time is saved before the animations are set
			// up.
			editor.commit();
		}

		
		 setContentView(R.layout.activity_splash);
		

		TextView textView = (TextView) findViewById(R.id.splashscreen_text);

		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		
		moveAnim = AnimationUtils.loadAnimation(this, R.anim.move);
		
		moveInstantlyAnim = AnimationUtils.loadAnimation(this,
				R.anim.move_instantly);

		moveUpAnim = AnimationUtils.loadAnimation(this, R.anim.moveup);

		fadeInAnim.setAnimationListener(new AnimationEndListener(this));

		
			textView.startAnimation(fadeInAnim);
			
			

		ImageView imageView = (ImageView) findViewById(R.id.splash_imageview);
		imageView.setBackgroundResource(R.anim.splash);

		// Loading and starting the animation
		imageView.startAnimation(moveInstantlyAnim);
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main_signed_out, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	

	@Override
	public void onClick(View v) {
	}
	
	

	@Override
	public void onStart() {
		super.onStart();

		
	}

	@Override
	public void onStop() {
	

		super.onStop();

		

	}

}
