/*
 * Reads the MobileHomeScreen table into a date-ordered map of home feature strings plus one
 * undated fallback, and picks the feature that applies at a given moment. from() builds a single
 * cached instance and flush() rereads the table; the lookup walks the map in ascending date order,
 * then falls back to the undated row and finally to the first item of a fixed feature list.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.sqlite.GCSQLiteUtils;
import com.allevan.android.goevent.goframework.sqlite.GOSQLiteProvider;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class GOMobileHomeScreenManager implements GOManager {

	//<editor-fold desc="Private fields">
	private static GOMobileHomeScreenManager instance = null;

	/**
	 * Home features keyed by their start date
	 */
	private TreeMap<Date, String> featuresByDate;
	/**
	 * Feature stored without a start date
	 */
	private String fallbackFeature;
	//</editor-fold>

	//<editor-fold desc="Constructor">
	private GOMobileHomeScreenManager(Context context) {
		loadFeatures(context);
	}

	private void loadFeatures(Context context) {
		TreeMap<Date, String> featuresByDateTemp = new TreeMap<Date, String>();
		Date date = null;
		String feature = null;
		String fallbackFeatureTemp = null;

		SQLiteDatabase database = GOSQLiteProvider.getInstance(context).getDatabase();
		Cursor c = null;

		try {
			// Any exception from the query is swallowed, leaving the map empty and the fallback
			// null once loading ends.
			c = GCSQLiteUtils.rawQuery(database, "SELECT date_start, feature_url FROM MobileHomeScreen");
		} catch (Exception e) {
			// a failed query leaves the cursor null
		}

		if(c != null) {
			while(c.moveToNext()) {
				// Rows whose date cannot be parsed become the fallback, the last such row winning;
				// rows sharing a start date also keep the last value read.
				date = GCSQLiteUtils.datetimeFromSQLiteDate(c.getString(0));
				feature = c.getString(1);
				if(!TextUtils.isEmpty(feature)) {
					if(date != null) {
						featuresByDateTemp.put(date, feature);
					} else {
						fallbackFeatureTemp = feature;
					}
				}
			}
			c.close();
		}

		this.featuresByDate = featuresByDateTemp;
		this.fallbackFeature = fallbackFeatureTemp;
	}
	//</editor-fold>

	//<editor-fold desc="Singleton Getter">
	public static GOMobileHomeScreenManager from(Context context) {
		if(instance == null) {
			instance = new GOMobileHomeScreenManager(context);
		}
		return instance;
	}
	//</editor-fold>

	//<editor-fold desc="Public methods">
	@Override
	public void flush(Context context) {
		loadFeatures(context);
	}

	public String getCurrentHomeFeature(Date currentDate) {
		String feature = null;
		Iterator<Map.Entry<Date, String>> iter = this.featuresByDate.entrySet().iterator();
		Map.Entry<Date, String> currentEntry = null;
		while(iter.hasNext()) {
			currentEntry = iter.next();
			// Entries come in ascending date order, so feature ends as the value of the last entry
			// strictly before currentDate: with entries on day 1 and day 5, a date on day 3 or
			// exactly day 5 gives the day-1 feature.
			if(!currentEntry.getKey().before(currentDate)) {
				break;
			}
			feature = currentEntry.getValue();
		}

		if(feature == null) {
			feature = fallbackFeature;
		}

		if(feature == null) {
			feature = "discover,shows,artists/F:100001,artists/F:100002,maps,playlist,artists/F:100005,network,medias,url/100003,news,url/100004,html/1678,infos,deviceidwebview/redirection/102305".split(",")[0];
		}

		return feature;
	}
	//</editor-fold>

}
