package com.allevan.android.goevent.goframework.util;

import android.content.Context;

import com.allevan.android.goevent.derivation.FeatureHelper;

/**
 * Urls "internal://<feature>" open a feature of the app.
 */
public class GOInternalUrlHelper {

	private static final String INTERNAL_SCHEME = "internal://";

	/**
	 * True when url is an internal url whose feature opens a fragment or an activity.
	 */
	public static boolean isAvailable(Context context, String url) {
		if (context == null || url == null || !url.startsWith(INTERNAL_SCHEME)) {
			return false;
		}
		final String feature = url.substring(INTERNAL_SCHEME.length());
		return FeatureHelper.getFragmentIntentForFeature(context, feature) != null
				|| FeatureHelper.getIntentForFeature(context, feature) != null;
	}
}
