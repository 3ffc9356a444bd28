package com.allevan.android.goevent.gcframework.util;

import java.util.Calendar;
import java.util.Date;

public class GCDateUtils {

	/**
	 * The same time of day, days calendar days later (earlier when negative).
	 */
	public static Date dateByAddingDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
}
