package com.allevan.android.goevent.goframework.util;

import com.allevan.android.goevent.BuildConfig;

/**
 * Build-time settings of the app.
 */
public class Build {

	/**
	 * True when the build talks to the production servers (SERVER_MODE 1), false for preprod (0).
	 */
	public static boolean isServerProductionMode() {
		return BuildConfig.SERVER_MODE == 1;
	}
}
