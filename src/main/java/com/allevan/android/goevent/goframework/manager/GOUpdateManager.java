package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.goframework.ota.GOUpdateService;

/**
 * Starts the over-the-air update and keeps how the last one ended.
 */
public class GOUpdateManager {

	private static GOUpdateManager instance = null;

	private final Context context;
	private volatile boolean finished = false;
	private volatile boolean error = false;

	private GOUpdateManager(Context context) {
		this.context = context != null ? context.getApplicationContext() : null;
	}

	public static synchronized GOUpdateManager from(Context context) {
		if (instance == null) {
			instance = new GOUpdateManager(context);
		}
		return instance;
	}

	/**
	 * Starts GOUpdateService, which runs the update tasks one after the other.
	 */
	public void startUpdate() {
		finished = false;
		error = false;
		context.startService(new Intent(context, GOUpdateService.class));
	}

	/**
	 * Called by GOUpdateService when a task ended with a fatal error.
	 */
	public void error() {
		error = true;
	}

	/**
	 * Called by GOUpdateService once every task has run.
	 */
	public void finish() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean hasError() {
		return error;
	}
}
