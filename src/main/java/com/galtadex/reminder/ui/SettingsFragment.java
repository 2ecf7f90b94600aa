/*
 * Binds four switches to boolean settings in the default SharedPreferences. SWITCH_IDS and KEY_IDS
 * are parallel arrays: index i pairs a switch with the string resource of its key. Each switch
 * carries its key as its tag, so one listener serves all four.
 */
package com.galtadex.reminder.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.galtadex.reminder.R;

/**
 * One switch for each setting that the alarms read; each is on by default and saved when flipped.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

	private static final int[] SWITCH_IDS = { R.id.switch_alarm, R.id.switch_notification, R.id.switch_sound,
			R.id.switch_vibrate };
	private static final int[] KEY_IDS = { R.string.key_alarm, R.string.key_notification, R.string.key_sound,
			R.string.key_vibrate };

	private SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		for (int i = 0; i < SWITCH_IDS.length; i++) {
			CompoundButton settingSwitch = (CompoundButton) view.findViewById(SWITCH_IDS[i]);
			String key = getString(KEY_IDS[i]);
			settingSwitch.setTag(key);
			// The default of true makes a missing key count as on. The state is set before the
			// listener is attached, so loading writes nothing back.
			settingSwitch.setChecked(preferences.getBoolean(key, true));
			settingSwitch.setOnCheckedChangeListener(this);
		}

		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton settingSwitch, boolean isChecked) {
		preferences.edit().putBoolean((String) settingSwitch.getTag(), isChecked).apply();
	}
}
