package com.allevan.android.goevent.goframework.manager;

import android.content.Context;

/**
 * A manager that holds data read from the schedule database or the design files.
 */
public interface GOManager {

	/**
	 * Reloads the data, after an update changed its source.
	 */
	void flush(Context context);
}
