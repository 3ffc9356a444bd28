package com.allevan.android.goevent.goframework.beacons.model.trigger;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.goframework.beacons.GOBeaconRegionProvider;

/**
 * What happens when a beacon of a region is met: a message to show and/or a feature to open.
 * Read from JSON with Gson.
 */
public class GOBeaconTrigger implements GOBeaconRegionProvider.ValidableModel {
	@SerializedName(value = "type")
	private String type = null;
	@SerializedName(value = "feature")
	private String feature = null;
	@SerializedName(value = "message")
	private String message = null;

	/**
	 * Valid with a type and at least a feature or a message.
	 */
	@Override
	public boolean tryToMakeValid(Context context) {
		return !TextUtils.isEmpty(type) && (!TextUtils.isEmpty(feature) || !TextUtils.isEmpty(message));
	}
}
