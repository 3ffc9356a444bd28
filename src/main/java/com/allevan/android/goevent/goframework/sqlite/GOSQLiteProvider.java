package com.allevan.android.goevent.goframework.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.goframework.util.GOWebServiceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Opens the schedule database of the current version (GOUpdateService.getCurrentDatabaseVersion),
 * the file schedule_<version>.sqlite in the databases folder. On a fresh install it builds the
 * bundled version from assets/schedule.sql.
 */
public class GOSQLiteProvider {

	/**
	 * The version GOUpdateService.initialiseDatabaseVersionToBundleVersion stores.
	 */
	private static final int BUNDLED_VERSION = 82;

	private static GOSQLiteProvider instance = null;

	private final Context context;
	private SQLiteDatabase database;
	private int databaseVersion = GOUpdateService.SCHEDULE_VERSION_NOT_SET;

	private GOSQLiteProvider(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GOSQLiteProvider getInstance(Context context) {
		if (instance == null) {
			instance = new GOSQLiteProvider(context);
		}
		return instance;
	}

	public static File getDatabaseFile(Context context, int version) {
		return context.getDatabasePath(String.format(Locale.US, GOWebServiceUtils.OTA_FILE_SCHEDULE_SQLIT_FORMAT, version));
	}

	/**
	 * The database of the current version, opened read-only. It is reopened when an update stored
	 * another version.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		int version = GOUpdateService.getCurrentDatabaseVersion(context);
		if (database != null && version == databaseVersion) {
			return database;
		}
		File file = getDatabaseFile(context, version);
		if (version == GOUpdateService.SCHEDULE_VERSION_NOT_SET || !file.isFile()) {
			version = BUNDLED_VERSION;
			file = getDatabaseFile(context, version);
			installBundledDatabase(file);
		}
		if (database != null) {
			database.close();
		}
		database = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		databaseVersion = version;
		return database;
	}

	/**
	 * Builds file from assets/schedule.sql, then stores the bundled database and images versions.
	 */
	private void installBundledDatabase(File file) {
		file.getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(file);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			db.beginTransaction();
			try {
				executeScript(db, "schedule.sql");
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the bundled schedule", e);
		} finally {
			db.close();
		}
		GOUpdateService.initialiseDatabaseVersionToBundleVersion(context);
		GOUpdateService.initialiseImagesVersionToBundleVersion(context);
	}

	/**
	 * Runs the statements of the asset: each ends with ';' at the end of a line. Lines starting
	 * with "--" are comments.
	 */
	private void executeScript(SQLiteDatabase db, String asset) throws IOException {
		StringBuilder statement = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.startsWith("--")) {
					continue;
				}
				statement.append(line).append('\n');
				if (trimmed.endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
		}
	}
}
