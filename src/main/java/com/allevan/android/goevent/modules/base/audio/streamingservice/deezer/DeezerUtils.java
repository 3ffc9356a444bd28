/*
 * Recognizes Deezer radio links by checking both the host and the path without regard to case. A
 * null url, host or path gives false.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.net.Uri;

import java.util.Locale;

/**
 * Deezer link helpers.
 */
public class DeezerUtils {

	/**
	 * True for a Deezer radio link, e.g. https://www.deezer.com/en/radio/12345.
	 */
	public static boolean isRadioUrl(String url) {
		if (url == null) {
			return false;
		}
		final Uri uri = Uri.parse(url);
		final String host = uri.getHost();
		final String path = uri.getPath();
		// This tests containment, not equality, so any host containing deezer.com and any path
		// containing /radio match.
		return host != null && host.toLowerCase(Locale.US).contains("deezer.com")
				&& path != null && path.toLowerCase(Locale.US).contains("/radio");
	}
}
