package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

import com.allevan.android.goevent.goframework.security.SecureSharedPreferences;
import com.allevan.android.goevent.goframework.util.GOUtils;

import java.util.UUID;

public class DeviceUtils {

	/**
	 * The id of this installation: a random UUID made on the first call and kept under
	 * GOUtils.getDeviceId().
	 */
	public static synchronized String getDeviceId(Context context) {
		SecureSharedPreferences preferences = new SecureSharedPreferences(GOUtils.SHARED_PREFS, context);
		String deviceId = preferences.getString(GOUtils.getDeviceId(), null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			preferences.edit().putString(GOUtils.getDeviceId(), deviceId).commit();
		}
		return deviceId;
	}
}
