package com.allevan.android.goevent.goframework.ota;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevan.android.goevent.goframework.manager.GOUpdateManager;
import com.allevan.android.goevent.goframework.manager.map.GOMapManager;
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences;
import com.allevan.android.goevent.goframework.util.GOUtils;
import com.allevan.android.goevent.goframework.util.GOWebServiceUtils;
import com.allevan.android.goevent.root.GoeventApplication;
import com.telrenia.GOPTPreloadTask;

/**
 * This is the updating service.
 * It runs the update tasks one after the other.
 */
public class GOUpdateService extends IntentService {

	//<editor-fold desc="Private fields">
	/**
	 * This represents the flag to send when the schedule has not been set
	 */
	public static int SCHEDULE_VERSION_NOT_SET = -1;
	/**
	 * simple service name
	 */
	private static final String SIMPLE_NAME = GOUpdateService.class.getSimpleName();
	//</editor-fold>

	//<editor-fold desc="Constructor">
	public GOUpdateService() {
		// The name is passed to IntentService for its worker thread.
		super(SIMPLE_NAME);
	}
	//</editor-fold>

	//<editor-fold desc="Public methods">

	/**
	 * This method returns the current database version
	 *
	 * @param context the context of the application
	 * @return the last versin saved in the shared preferences
	 */
	public static int getCurrentDatabaseVersion(Context context) {
		// This reads the same preference key that the schedule task is given in getTasks. It
		// returns SCHEDULE_VERSION_NOT_SET (-1) when nothing has been stored.
		return new SecureSharedPreferences(GOUtils.SHARED_PREFS, context).getInt(
				"current_database_version_burtonevents-2020",
				SCHEDULE_VERSION_NOT_SET
		);
	}

	/**
	 * This method returns the version of the currently loaded images
	 *
	 * @param context he context of the application
	 * @return the version of the currently loaded images
	 */
	public static int getCurrentImagesVersion(Context context) {
		return new SecureSharedPreferences(GOUtils.SHARED_PREFS, context).getInt(
				"current_image_version_burtonevents-2020",
				SCHEDULE_VERSION_NOT_SET
		);
	}

	/**
	 * This method is used to set in the shared preferences the version of the database
	 * to the bundled version
	 * @param context the context of the application
	 */
	public static void initialiseDatabaseVersionToBundleVersion(Context context) {
		// This stores 82 as the bundled version. The images version uses the same number.
		new SecureSharedPreferences(GOUtils.SHARED_PREFS, context)
				.edit()
				.putInt(
						"current_database_version_burtonevents-2020",
                        82
				)
				.apply();
	}

	/**
	 * This method is used to set in the shared preferences the version of the images
	 * to the bundled version
	 * @param context the context of the application
	 */
	public static void initialiseImagesVersionToBundleVersion(Context context) {
		new SecureSharedPreferences(GOUtils.SHARED_PREFS, context)
				.edit()
				.putInt(
						"current_image_version_burtonevents-2020",
                        82
				)
				.apply();
	}

	/**
	 * This method is used to reset the current version of the database
	 * @param context the context of the application
	 */
	public static void resetCurrentDatabaseVersion(Context context) {
		// After this, getCurrentDatabaseVersion reports SCHEDULE_VERSION_NOT_SET until a version
		// is stored again.
		new SecureSharedPreferences(GOUtils.SHARED_PREFS, context)
				.edit()
				.putInt(
						"current_database_version_burtonevents-2020",
						SCHEDULE_VERSION_NOT_SET)
				.apply();
	}

	/**
	 * This return an array with all the tasks that needs to be done in order to update the application
	 */
	protected GOAbstractUpdaterTask[] getTasks() {
		// Tasks run in array order, and a FATAL_ERROR stops the rest. The last two share the image
		// version key and the data zip path format.
		return new GOAbstractUpdaterTask[]{
				new GOScheduleUpdaterTask(
						this,
						GOWebServiceUtils.OTA_PATH_FILE_VERSION,
						GOWebServiceUtils.OTA_PATH_FILE_SCHEDULE_ZIP,
						"current_database_version_burtonevents-2020"
				),
				new GOImagesUpdaterTask(
						this,
						GOWebServiceUtils.OTA_PATH_FILE_VERSION,
						GOWebServiceUtils.OTA_PATH_FILE_DATA_ZIP_FORMAT,
						"current_image_version_burtonevents-2020"
				),
				new GOPTPreloadTask(
						this,
						GOWebServiceUtils.OTA_PATH_FILE_VERSION,
						GOWebServiceUtils.OTA_PATH_FILE_DATA_ZIP_FORMAT,
						"current_image_version_burtonevents-2020"
				)
		};
	}
	//</editor-fold>

	//<editor-fold desc="IntentService">
	/**
	 * Runs the update tasks and notifies the application of the results
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// So that we're not competing against UI thread
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		// Each task runs synchronously on the worker thread before the next one starts.
		for(GOAbstractUpdaterTask task: getTasks()) {
			GOAbstractUpdaterTask.Result result = task.run();
			switch(result) {
				case DONE:
					// Managers are flushed before the per-task broadcast is sent, and the
					// broadcast carries that task's OTA type.
					GoeventApplication goeventApplication = (GoeventApplication) getApplicationContext();
					goeventApplication.flushManagers();
					Intent i = new Intent("com.allevan.android.goevent.gcframework.action.OTA");
					i.putExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", task.getOTAType());
					LocalBroadcastManager.getInstance(this).sendBroadcast(i);

					// Map manager is updated directly instead of being flushed
					GOMapManager mapManager = GOMapManager.from(getApplicationContext());
					if (mapManager != null) {
						mapManager.update(true);
					}
					break;
				case FATAL_ERROR:
					// We update the update manager
					GOUpdateManager.from(this).error();

					// Returning here skips finish(), the finished broadcast and the final map
					// update.
					return;
				// Any other result moves on to the next task without flushing or notifying.
				default:
					break;
			}
		}

		// We update the update manager
		GOUpdateManager.from(this).finish();

		// We notify the main thread
		Intent i = new Intent("com.allevan.android.goevent.gcframework.action.OTA");
		// This broadcast is sent once after all tasks have run. Its extra differs from the
		// per-task OTA_TYPE broadcasts.
		i.putExtra("com.allevan.android.goevent.gcframework.extra.EXTRA_OTA_FINISHED", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);

		// Map manager is updated directly instead of being flushed
		GOMapManager mapManager = GOMapManager.from(getApplicationContext());
		if (mapManager != null) {
			// This uses update() without an argument, while a DONE task calls update(true).
			mapManager.update();
		}
	}
	//</editor-fold>
}
