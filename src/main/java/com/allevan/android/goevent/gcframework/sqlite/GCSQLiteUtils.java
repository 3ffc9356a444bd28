package com.allevan.android.goevent.gcframework.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Queries and the date forms of the schedule database: 'yyyy-MM-dd' dates and
 * 'yyyy-MM-dd HH:mm:ss' datetimes, in local time.
 */
public class GCSQLiteUtils {

	public static Cursor rawQuery(SQLiteDatabase database, String sql) {
		return database.rawQuery(sql, null);
	}

	/**
	 * The date at the start of its day, as a database date holds it.
	 */
	public static Date dateToSQLiteDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Parses 'yyyy-MM-dd'; null for null, blank or another form.
	 */
	public static Date dateFromSQLiteDate(String value) {
		return parse(value, "yyyy-MM-dd");
	}

	/**
	 * Parses 'yyyy-MM-dd HH:mm:ss'; null for null, blank or another form.
	 */
	public static Date datetimeFromSQLiteDate(String value) {
		return parse(value, "yyyy-MM-dd HH:mm:ss");
	}

	private static Date parse(String value, String pattern) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		try {
			return format.parse(value.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
