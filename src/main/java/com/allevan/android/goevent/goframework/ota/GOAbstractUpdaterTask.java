package com.allevan.android.goevent.goframework.ota;

import android.util.Log;

/**
 * One step of the over-the-air update, run by GOUpdateService on its worker thread.
 */
public abstract class GOAbstractUpdaterTask {

	public enum Result {
		DONE,
		NOTHING_TO_DO,
		/** The step failed (download, IO); the next steps still run. */
		ERROR,
		/** The downloaded content is unusable; GOUpdateService stops the update. */
		FATAL_ERROR
	}

	/**
	 * hasWork(), then prepare(), then doWork() when prepare() gave DONE. An exception gives ERROR.
	 */
	public Result run() {
		try {
			if (!hasWork()) {
				return Result.NOTHING_TO_DO;
			}
			final Result prepared = prepare();
			return prepared == Result.DONE ? doWork() : prepared;
		} catch (Exception e) {
			Log.w(getLogTag(), "Update task failed", e);
			return Result.ERROR;
		}
	}

	protected abstract boolean hasWork() throws Exception;

	protected abstract Result prepare() throws Exception;

	protected abstract Result doWork() throws Exception;

	protected abstract String getLogTag();

	/**
	 * Sent with the OTA broadcast when the task is DONE.
	 */
	public abstract int getOTAType();
}
