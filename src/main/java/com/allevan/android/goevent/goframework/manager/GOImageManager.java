package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;

/**
 * Gives the design images by name: <filesDir>/images/<name>.png (unpacked by the images update),
 * else the app's drawable resource of that name.
 */
public class GOImageManager implements GOManager {

	private static GOImageManager instance = null;

	private final Context context;

	private GOImageManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GOImageManager from(Context context) {
		if (instance == null) {
			instance = new GOImageManager(context);
		}
		return instance;
	}

	/**
	 * Nothing is cached: each call reads the current images.
	 */
	@Override
	public void flush(Context context) {
	}

	/**
	 * The image named name tinted with the colour named color, and pressedColor when pressed;
	 * null when there is no such image.
	 */
	public Drawable getDesignColoredDrawable(String name, String color, String pressedColor) {
		Resources resources = context.getResources();
		Drawable drawable = null;
		File file = new File(new File(context.getFilesDir(), "images"), name + ".png");
		if (file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				drawable = new BitmapDrawable(resources, bitmap);
			}
		}
		if (drawable == null) {
			int id = resources.getIdentifier(name, "drawable", context.getPackageName());
			if (id == 0) {
				return null;
			}
			drawable = ResourcesCompat.getDrawable(resources, id, null);
			if (drawable == null) {
				return null;
			}
		}
		GOColorManager colors = GOColorManager.from(context);
		drawable = DrawableCompat.wrap(drawable.mutate());
		DrawableCompat.setTintList(drawable, GOColorManager.pressedColorStateList(colors.getColor(pressedColor), colors.getColor(color)));
		return drawable;
	}
}
