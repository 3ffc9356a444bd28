/*
 * Loads every non-empty key/value row of the AppConfiguration table into an in-memory map and
 * serves typed reads of it, so callers never query the database for a setting. from() returns a
 * single lazily created instance, and flush() rereads the table into a fresh map. The
 * schedule-period methods shift the stored general_date_start and general_date_end by day offsets
 * and compare them with the present date, while the sort-mode reads map stored integers onto enum
 * constants.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.allevan.android.goevent.derivation.Constants;
import com.allevan.android.goevent.gcframework.sqlite.GCSQLiteUtils;
import com.allevan.android.goevent.gcframework.util.GCDateUtils;
import com.allevan.android.goevent.goframework.sqlite.GOSQLiteProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GOConfigManager implements GOManager {

	//<editor-fold desc="Private fields">
	/**
	 * Singleton
	 */
	private static GOConfigManager instance = null;
	
	private HashMap<String, String> configs;
	//</editor-fold>

	//<editor-fold desc="Constructor">
	public GOConfigManager(Context context) {
		loadConfig(context);
	}

	private void loadConfig(Context context) {
		long start = System.currentTimeMillis();

		// Rows go into a new map that replaces configs in one assignment at the end, so readers
		// never see a half-filled map; a null cursor yields an empty map.
		HashMap<String, String> configsCopy = new HashMap<String, String>();
		
		// Config
		final SQLiteDatabase database = GOSQLiteProvider.getInstance(context).getDatabase();
		Cursor c = GCSQLiteUtils.rawQuery(database, "SELECT config_key, value FROM AppConfiguration");
		if(c != null) {
			while(c.moveToNext()) {
				String key = c.getString(0);
				String value = c.getString(1);

				// Rows with an empty key or value are dropped, so getString returns null for them;
				// a key repeated in several rows keeps the last value read.
				if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					configsCopy.put(key, value);
				}
			}
			c.close();
		}

		configs = configsCopy;
	}
	//</editor-fold>

	//<editor-fold desc="Singleton Getter">
	public static GOConfigManager from(Context context) {
		// Only the first call's context builds the instance; later calls ignore their argument and
		// return the cached one, which flush reloads in place.
		if(instance == null) {
			instance = new GOConfigManager(context);
		}
		return instance;
	}
	//</editor-fold>

	//<editor-fold desc="Public methods">
	@Override
	public void flush(Context context) {
		loadConfig(context);
	}
	
	public boolean getBoolean(String config) {
		try {
			// A missing key gives null, which parseBoolean turns into false, as it does any text
			// other than true in any letter case.
			return Boolean.parseBoolean(getString(config));
		} catch(Exception e) {
			return false;
		}
	}

	public Constants.GOSchedulePeriod getCurrentPeriod() {
		// Zero offsets here still push the end date one day later in the overload below.
		return getCurrentPeriod(0, 0);
	}

	public Constants.DiscoverSortMode getDiscoverSortMode() {
		int mode = getInt("discover_sortorder");
		return toDiscoverSortMode(mode);
	}

	public Constants.GOSchedulePeriod getGenericCurrentPeriod(Date configDateStart, Date configDateEnd, int startOffset, int endOffset) {
		Constants.GOSchedulePeriod period = Constants.GOSchedulePeriod.Unknown;
		Date currentDate = GCSQLiteUtils.dateToSQLiteDate(new Date());		
		
		// If either stored date is missing or unparsable, or the current date cannot be converted,
		// the result stays Unknown.
		if(currentDate != null && configDateStart != null && configDateEnd != null) {
			if(startOffset != 0) {
				configDateStart = GCDateUtils.dateByAddingDays(configDateStart, startOffset);
			}
			if(endOffset != 0) {
				configDateEnd = GCDateUtils.dateByAddingDays(configDateEnd, endOffset);
			}

			// A current date equal to the start is not before it and one equal to the end is not
			// after it, so both boundaries count as During.
			if(currentDate.before(configDateStart)) {
				period = Constants.GOSchedulePeriod.Before;
			} else if(currentDate.after(configDateEnd)) {
				period = Constants.GOSchedulePeriod.After;
			} else {
				period = Constants.GOSchedulePeriod.During;
			}
		}

		return period;
	}

	public Constants.GOSchedulePeriod getGoliveAwareCurrentPeriod() {
		return getCurrentPeriod();
	}

	public int getInt(String config) {
		int value = 0;
		try {
			// A missing key passes null to parseInt, which throws, so missing or non-numeric
			// values both come back as 0.
			value = Integer.parseInt(getString(config)); 
		} catch(Exception e) {}
		return value; 
	}

	public ScheduleMode getScheduleMode() {
		String featuresRaw = "discover,shows,artists/F:100001,artists/F:100002,maps,playlist,artists/F:100005,network,medias,url/100003,news,url/100004,html/1678,infos,deviceidwebview/redirection/102305";
		// The list is fixed, so the result is too: discover matches neither test and shows, the
		// second item, returns DAILY_LISTING.
		for(String modeString : TextUtils.split(featuresRaw, ",")) {
			if(modeString.equals("shows") || modeString.equals("showsdaily")) {
				return GOConfigManager.ScheduleMode.DAILY_LISTING;
			} else if(modeString.equals("showsfull")) {
				return GOConfigManager.ScheduleMode.FULL_LISTING;
			}
		}
		// Default
		return GOConfigManager.ScheduleMode.DAILY_LISTING;
	}


	public String getString(String config) {
		return configs.get(config);
	}

	/**
	 * Returns the config value with '#' and '$' removed.
	 */
	public String getToken(String config) {
		String token = getString(config);
		// Null and empty values are returned unchanged.
		if(TextUtils.isEmpty(token)) {
			return token;
		} else {			
			return token.replace("#", "").replace("$", "");
		}
	}

	public Constants.DiscoverSortMode getVenueDiscoverSortMode() {
		int mode = getInt("discover_venue_sortorder");
		return toDiscoverSortMode(mode);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ConfigManager [\n");
		for(Map.Entry<String, String> entry : configs.entrySet()) {
			sb.append(entry.getKey());
			sb.append("=>");
			sb.append(entry.getValue());
			sb.append("\n");
		}
		sb.append("]");

		return sb.toString();
	}
	//</editor-fold>

	//<editor-fold desc="Public classes">
	public enum ScheduleMode {
		DAILY_LISTING,
		FULL_LISTING
	}
	//</editor-fold>
	
	//<editor-fold desc="Private methods">
	public Constants.GOSchedulePeriod getCurrentPeriod(int startOffset, int endOffset) {
		// The end date always moves one day further than endOffset asks: with offsets 0 and 0, a
		// current date up to one day after general_date_end still counts as During.
		return getGenericCurrentPeriod(
				GCSQLiteUtils.dateFromSQLiteDate(getString("general_date_start")),
				GCSQLiteUtils.dateFromSQLiteDate(getString("general_date_end")),
				startOffset,
				1 + endOffset
			);
	}

	private Constants.DiscoverSortMode toDiscoverSortMode(int mode) {
		// Values at or past the number of constants fall back to Random; a missing key reads as 0
		// and so maps to the first constant.
		return Constants.DiscoverSortMode.values().length > mode ? Constants.DiscoverSortMode.values()[mode] : Constants.DiscoverSortMode.Random;
	}
	//</editor-fold>

}
