package com.allevan.android.goevent.goframework.ota;

import android.content.Context;

import com.allevan.android.goevent.goframework.security.SecureSharedPreferences;
import com.allevan.android.goevent.goframework.util.GOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A task whose content has a version: the integer in the plain text file at checkUrl. There is work
 * when that version is above the one stored under key.
 */
public abstract class GOVersionUpdaterChecker extends GOAbstractUpdaterTask {

	private static final int TIMEOUT_MS = 30000;

	protected final Context context;
	private final String checkUrl;
	private final String fetchUrl;
	private final String key;
	private int remoteVersion = -1;

	public GOVersionUpdaterChecker(Context context, String checkUrl, String fetchUrl, String key) {
		this.context = context;
		this.checkUrl = checkUrl;
		this.fetchUrl = fetchUrl;
		this.key = key;
	}

	@Override
	protected boolean hasWork() throws IOException {
		final HttpURLConnection connection = open(checkUrl);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
			final String line = reader.readLine();
			if (line == null) {
				throw new IOException("Empty version file at " + checkUrl);
			}
			try {
				remoteVersion = Integer.parseInt(line.trim());
			} catch (NumberFormatException e) {
				throw new IOException("Bad version file at " + checkUrl, e);
			}
		} finally {
			connection.disconnect();
		}
		return remoteVersion > getStoredVersion();
	}

	/**
	 * The version read by the last hasWork().
	 */
	protected int getRemoteVersion() {
		return remoteVersion;
	}

	protected int getStoredVersion() {
		return new SecureSharedPreferences(GOUtils.SHARED_PREFS, context).getInt(key, GOUpdateService.SCHEDULE_VERSION_NOT_SET);
	}

	protected void storeVersion() {
		new SecureSharedPreferences(GOUtils.SHARED_PREFS, context).edit().putInt(key, remoteVersion).commit();
	}

	/**
	 * Downloads fetchUrl (formatted with the remote version when it holds %d) to a new temp file.
	 */
	protected File downloadToTempFile() throws IOException {
		final String url = fetchUrl.contains("%d") ? String.format(fetchUrl, remoteVersion) : fetchUrl;
		final File file = File.createTempFile("ota", ".tmp", context.getCacheDir());
		final HttpURLConnection connection = open(url);
		try (InputStream in = connection.getInputStream()) {
			copy(in, file);
		} catch (IOException e) {
			file.delete();
			throw e;
		} finally {
			connection.disconnect();
		}
		return file;
	}

	protected static void copy(InputStream in, File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			final byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		final int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return connection;
	}
}
