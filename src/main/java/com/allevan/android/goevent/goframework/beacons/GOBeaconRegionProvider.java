package com.allevan.android.goevent.goframework.beacons;

import android.content.Context;

/**
 * Provides the beacon regions to monitor.
 */
public interface GOBeaconRegionProvider {

	/**
	 * A model read from JSON that checks, and where it can completes, its own fields.
	 */
	interface ValidableModel {
		/**
		 * @return true when the model can be used
		 */
		boolean tryToMakeValid(Context context);
	}
}
