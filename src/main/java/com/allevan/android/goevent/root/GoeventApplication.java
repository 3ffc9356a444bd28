package com.allevan.android.goevent.root;

import android.app.Application;

import com.allevan.android.goevent.goframework.manager.GOColorManager;
import com.allevan.android.goevent.goframework.manager.GOConfigManager;
import com.allevan.android.goevent.goframework.manager.GOImageManager;
import com.allevan.android.goevent.goframework.manager.GOMobileHomeScreenManager;
import com.allevan.android.goevent.goframework.manager.GOTextManager;
import com.allevan.android.goevent.goframework.manager.GOUpdateManager;

/**
 * The application: starts the OTA update and lets the update service reload the managers.
 */
public class GoeventApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		GOUpdateManager.from(this).startUpdate();
	}

	/**
	 * Makes every manager reload its data, after an update changed the database or the images.
	 */
	public void flushManagers() {
		GOConfigManager.from(this).flush(this);
		GOTextManager.from(this).flush(this);
		GOColorManager.from(this).flush(this);
		GOImageManager.from(this).flush(this);
		GOMobileHomeScreenManager.from(this).flush(this);
	}
}
