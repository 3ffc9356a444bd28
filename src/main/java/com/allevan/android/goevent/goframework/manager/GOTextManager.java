package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.allevan.android.goevent.gcframework.sqlite.GCSQLiteUtils;
import com.allevan.android.goevent.goframework.sqlite.GOSQLiteProvider;

/**
 * Caches the texts of the Text table (id, value) in memory.
 */
public class GOTextManager implements GOManager {

	private static GOTextManager instance = null;

	private SparseArray<String> texts;

	private GOTextManager(Context context) {
		loadTexts(context);
	}

	private void loadTexts(Context context) {
		// Filled separately and swapped in at the end, so readers never see a half-filled table.
		SparseArray<String> textsCopy = new SparseArray<String>();
		Cursor c = GCSQLiteUtils.rawQuery(GOSQLiteProvider.getInstance(context).getDatabase(), "SELECT id, value FROM Text");
		while (c.moveToNext()) {
			textsCopy.put(c.getInt(0), c.getString(1));
		}
		c.close();
		texts = textsCopy;
	}

	/**
	 * The context given on the first call loads the texts; later calls may pass null.
	 */
	public static synchronized GOTextManager from(Context context) {
		if (instance == null) {
			instance = new GOTextManager(context);
		}
		return instance;
	}

	@Override
	public void flush(Context context) {
		loadTexts(context);
	}

	/**
	 * The text stored under id, or "" when there is none.
	 */
	public String getString(int id) {
		String text = texts.get(id);
		return text != null ? text : "";
	}

	public interface StringKey {
		interface Sensible {
			interface TagsFilterSeparator {
				/**
				 * Kinds of tag filter in a feature url: exclude, filter, restricted.
				 */
				enum FilterType {
					E,
					F,
					R
				}
			}
		}
	}
}
