/*
 * Delegates to GOIntentHelper.getUrlIntent, so a null or empty url yields a null intent.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the ticketing provider's page.
 */
public class GOUrlHelper {

	public Intent openTicketUrl(Context context, String url) {
		return GOIntentHelper.getUrlIntent(context, url);
	}
}
