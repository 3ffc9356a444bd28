/*
 * prepare() downloads the archive, extracts its first schedule_N.sqlite entry to a ".ota" file
 * beside the versioned database file, and opens it read-only to check for an AppConfiguration
 * table. doWork() then renames that file into place and stores the version. The newDatabase field
 * carries the file between the two calls, so doWork() depends on prepare() having returned DONE
 * first, which is the order run() uses.
 */
package com.allevan.android.goevent.goframework.ota;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.allevan.android.goevent.goframework.sqlite.GOSQLiteProvider;
import com.allevan.android.goevent.goframework.util.GOWebServiceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Downloads schedule.zip and installs its schedule_N.sqlite as the database of version N.
 * The current database stays in use until the new one has been checked.
 */
public class GOScheduleUpdaterTask extends GOVersionUpdaterChecker {

	private static final String TAG = "GOScheduleUpdaterTask";

	/**
	 * The checked database, next to its final place, waiting for doWork().
	 */
	private File newDatabase;

	public GOScheduleUpdaterTask(Context context, String checkUrl, String fetchUrl, String key) {
		super(context, checkUrl, fetchUrl, key);
	}

	@Override
	protected Result prepare() throws IOException {
		// The path comes from the remote version, so each version gets its own file and the
		// database in use is never overwritten.
		final File target = GOSQLiteProvider.getDatabaseFile(context, getRemoteVersion());
		target.getParentFile().mkdirs();
		final File temp = new File(target.getParentFile(), target.getName() + ".ota");
		final File zip = downloadToTempFile();
		boolean valid;
		try {
			// The && short-circuits: an archive with no matching entry is never opened as a
			// database.
			valid = extractSchedule(zip, temp) && isScheduleDatabase(temp);
		} catch (ZipException e) {
			Log.w(TAG, "Corrupt schedule archive", e);
			valid = false;
		} catch (IOException e) {
			temp.delete();
			throw e;
		} finally {
			zip.delete();
		}
		if (!valid) {
			temp.delete();
			return Result.FATAL_ERROR;
		}
		newDatabase = temp;
		return Result.DONE;
	}

	@Override
	protected Result doWork() throws IOException {
		final File target = GOSQLiteProvider.getDatabaseFile(context, getRemoteVersion());
		// Both files are in the same folder, so this is a rename, not a copy.
		if (!newDatabase.renameTo(target)) {
			newDatabase.delete();
			throw new IOException("Cannot move the schedule to " + target);
		}
		storeVersion();
		return Result.DONE;
	}

	/**
	 * Writes the first entry named like schedule_N.sqlite to file; false when there is none.
	 */
	private static boolean extractSchedule(File zip, File file) throws IOException {
		try (ZipFile zipFile = new ZipFile(zip)) {
			final Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				final ZipEntry entry = entries.nextElement();
				// Only the base name is matched against the pattern, so an entry inside a
				// subfolder also counts.
				if (!entry.isDirectory() && new File(entry.getName()).getName().matches(GOWebServiceUtils.OTA_FILE_SCHEDULE_SQLITE)) {
					try (InputStream in = zipFile.getInputStream(entry)) {
						copy(in, file);
					}
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isScheduleDatabase(File file) {
		try {
			// Opened read-only, so the check never alters the file before it is installed.
			final SQLiteDatabase database = SQLiteDatabase.openDatabase(file.getPath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			try (Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", "AppConfiguration"})) {
				// A returned row means the table exists.
				return c.moveToFirst();
			} finally {
				database.close();
			}
		} catch (SQLiteException e) {
			Log.w(TAG, "Corrupt schedule database", e);
			return false;
		}
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	public int getOTAType() {
		return 0;
	}
}
