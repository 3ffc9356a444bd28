package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.allevan.android.goevent.derivation.FeatureHelper;
import com.allevan.android.goevent.goframework.web.WebContentFragment;

/**
 * Builds the intents that open a url.
 */
public class GOIntentHelper {

	private static final String EXTRA_URL = "com.allevan.android.goevent.extra.URL";
	private static final String EXTRA_LOAD_IN_WEBVIEW = "com.allevan.android.goevent.extra.LOAD_IN_WEBVIEW";

	/**
	 * An ACTION_VIEW intent for the url, or null when there is no url.
	 */
	public static Intent getUrlIntent(Context context, String url) {
		if (url == null || url.isEmpty()) {
			return null;
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * Shows the url in a WebContentFragment. loadInWebView keeps the links the page opens in the
	 * same web view.
	 */
	public static FeatureHelper.FragmentIntent getUrlFragmentIntent(Context context, String url, boolean loadInWebView) {
		final Bundle args = new Bundle();
		args.putString(EXTRA_URL, url);
		args.putBoolean(EXTRA_LOAD_IN_WEBVIEW, loadInWebView);
		return new FeatureHelper.FragmentIntent(WebContentFragment.class, args);
	}
}
