package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ListView;

import androidx.annotation.DimenRes;

import com.allevan.android.goevent.gcframework.sqlite.GCSQLiteUtils;
import com.allevan.android.goevent.goframework.sqlite.GOSQLiteProvider;

import java.util.HashMap;

/**
 * Caches the design colours of the Color table (name, '#RRGGBB' or '#AARRGGBB') and builds the
 * colour lists and drawables made of them. Pressed states use the "_pressed" colours.
 */
public class GOColorManager implements GOManager {

	private static final int[] PRESSED = {android.R.attr.state_pressed};
	private static final int[] NORMAL = {};

	private static GOColorManager instance = null;

	private final Context context;
	private HashMap<String, Integer> colors;

	private GOColorManager(Context context) {
		this.context = context.getApplicationContext();
		loadColors(context);
	}

	private void loadColors(Context context) {
		HashMap<String, Integer> colorsCopy = new HashMap<String, Integer>();
		Cursor c = GCSQLiteUtils.rawQuery(GOSQLiteProvider.getInstance(context).getDatabase(), "SELECT name, value FROM Color");
		while (c.moveToNext()) {
			colorsCopy.put(c.getString(0), Color.parseColor(c.getString(1)));
		}
		c.close();
		colors = colorsCopy;
	}

	/**
	 * The context given on the first call loads the colours; later calls may pass null.
	 */
	public static synchronized GOColorManager from(Context context) {
		if (instance == null) {
			instance = new GOColorManager(context);
		}
		return instance;
	}

	@Override
	public void flush(Context context) {
		loadColors(context);
	}

	/**
	 * The colour named name; transparent (0) when the table has none.
	 */
	public int getColor(String name) {
		Integer color = colors.get(name);
		return color != null ? color : Color.TRANSPARENT;
	}

	public ColorStateList getColorStateList(String name) {
		return ColorStateList.valueOf(getColor(name));
	}

	/**
	 * "button_text", pressed "button_text_pressed"; "text" when the table has no button text colour.
	 */
	public ColorStateList getButtonTextColorStateList() {
		int normal = getColor(colors.containsKey("button_text") ? "button_text" : "text");
		return pressedColorStateList(getColor("button_text_pressed", normal), normal);
	}

	/**
	 * A rounded rectangle of "button_background", pressed "button_background_pressed", with the
	 * corner radius of the dimension radiusRes.
	 */
	public StateListDrawable getButtonBackgroundRoundedRectDrawable(@DimenRes int radiusRes) {
		float radius = context.getResources().getDimension(radiusRes);
		int normal = getColor("button_background");
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(PRESSED, roundedRect(getColor("button_background_pressed", normal), radius));
		drawable.addState(NORMAL, roundedRect(normal, radius));
		return drawable;
	}

	/**
	 * The first colour for the normal state, the second (if any) for the pressed state.
	 */
	public StateListDrawable getStateListColorDrawable(String... names) {
		StateListDrawable drawable = new StateListDrawable();
		if (names.length > 1) {
			drawable.addState(PRESSED, new ColorDrawable(getColor(names[1])));
		}
		drawable.addState(NORMAL, new ColorDrawable(getColor(names[0])));
		return drawable;
	}

	/**
	 * Removes the system's separator lines between the rows of listView.
	 */
	public void removeDefaultListSeparatorColor(ListView listView) {
		if (listView != null) {
			listView.setDivider(null);
		}
	}

	static ColorStateList pressedColorStateList(int pressed, int normal) {
		return new ColorStateList(new int[][]{PRESSED, NORMAL}, new int[]{pressed, normal});
	}

	private int getColor(String name, int fallback) {
		Integer color = colors.get(name);
		return color != null ? color : fallback;
	}

	private static GradientDrawable roundedRect(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}
}
