/*
 * Builds a single switch as the whole screen and reads its starting state from the messaging
 * preferences. Each toggle is written straight back, so there is no separate save step.
 */
package com.allevan.android.goevent.modules.base.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.allevan.android.goevent.R;
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences;
import com.allevan.android.goevent.goframework.util.GOUtils;

/**
 * The notification setting: a switch stored in the messaging preferences, on by default.
 */
public class SettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences prefs = new SecureSharedPreferences(GOUtils.getMessagingPrefs(), this);
		Switch notifications = new Switch(this);
		notifications.setId(R.id.notifications_switch);
		notifications.setText(R.string.notifications);
		// The read uses true as its default, so the switch starts on until the user first turns it
		// off. The same GOUtils.getNotification() key is used to read and to write.
		notifications.setChecked(prefs.getBoolean(GOUtils.getNotification(), true));
		notifications.setOnCheckedChangeListener((view, checked) -> prefs.edit().putBoolean(GOUtils.getNotification(), checked).apply());
		setContentView(notifications);
	}
}
