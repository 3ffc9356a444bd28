package com.allevan.android.goevent.goframework.manager.map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.allevan.android.goevent.gcframework.sqlite.GCSQLiteUtils;
import com.allevan.android.goevent.goframework.manager.GOManager;
import com.allevan.android.goevent.goframework.manager.map.model.Map;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.goframework.sqlite.GOSQLiteProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches the maps of the Map table, in id order.
 */
public class GOMapManager implements GOManager {

	private static GOMapManager instance = null;

	private final Context context;
	private SparseArray<Map> maps;
	private List<Map> mapsList;
	/**
	 * The database version the maps were read from.
	 */
	private int loadedVersion;

	private GOMapManager(Context context) {
		this.context = context.getApplicationContext();
		loadMaps();
	}

	private void loadMaps() {
		SparseArray<Map> mapsCopy = new SparseArray<Map>();
		List<Map> mapsListCopy = new ArrayList<Map>();
		SQLiteDatabase database = GOSQLiteProvider.getInstance(context).getDatabase();
		loadedVersion = GOUpdateService.getCurrentDatabaseVersion(context);
		Cursor c = GCSQLiteUtils.rawQuery(database, "SELECT id, friend_finder FROM Map ORDER BY id");
		while (c.moveToNext()) {
			Map map = new Map(c.getInt(0), c.getInt(1) != 0);
			mapsCopy.put(map.getId(), map);
			mapsListCopy.add(map);
		}
		c.close();
		maps = mapsCopy;
		mapsList = mapsListCopy;
	}

	public static synchronized GOMapManager from(Context context) {
		if (instance == null) {
			instance = new GOMapManager(context);
		}
		return instance;
	}

	@Override
	public void flush(Context context) {
		update(true);
	}

	/**
	 * The maps keyed by id.
	 */
	public SparseArray<Map> getMaps() {
		return maps;
	}

	public List<Map> getMapsList() {
		return mapsList;
	}

	/**
	 * Reloads the maps if the schedule database changed since they were read.
	 */
	public void update() {
		update(false);
	}

	/**
	 * Reloads the maps; unless force, only if the schedule database changed since they were read.
	 */
	public synchronized void update(boolean force) {
		if (force || loadedVersion != GOUpdateService.getCurrentDatabaseVersion(context)) {
			loadMaps();
		}
	}
}
