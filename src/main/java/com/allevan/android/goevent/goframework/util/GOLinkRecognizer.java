/*
 * Maps a url to a streaming service by looking for each service's domain in the url's lowercased
 * host, checked in a fixed order. A null url, or one that parses without a host, gives OTHER.
 */
package com.allevan.android.goevent.goframework.util;

import android.net.Uri;

import java.util.Locale;

/**
 * Tells which streaming service a link belongs to, from its host.
 */
public class GOLinkRecognizer {

	public enum LinkType {
		SOUNDCLOUD,
		DEEZER,
		SPOTIFY,
		QOBUZ,
		APPLEMUSIC,
		TIDAL,
		OTHER
	}

	public LinkType getLinkType(String url) {
		final String host = url == null ? null : Uri.parse(url).getHost();
		if (host == null) {
			return LinkType.OTHER;
		}
		// Locale.US keeps the lowercasing the same whatever the device language is.
		final String h = host.toLowerCase(Locale.US);
		// This is a substring test, so subdomains such as m.soundcloud.com also match, and the
		// first domain found wins.
		if (h.contains("soundcloud.com")) {
			return LinkType.SOUNDCLOUD;
		} else if (h.contains("deezer.com")) {
			return LinkType.DEEZER;
		} else if (h.contains("spotify.com")) {
			return LinkType.SPOTIFY;
		} else if (h.contains("qobuz.com")) {
			return LinkType.QOBUZ;
		} else if (h.contains("music.apple.com") || h.contains("itunes.apple.com")) {
			return LinkType.APPLEMUSIC;
		} else if (h.contains("tidal.com")) {
			return LinkType.TIDAL;
		}
		return LinkType.OTHER;
	}
}
