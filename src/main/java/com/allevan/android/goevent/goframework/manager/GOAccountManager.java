/*
 * Holds one manager per process that answers whether an account is stored in the secure
 * preferences; the store is read on each call, so the answer follows changes made elsewhere.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;

import com.allevan.android.goevent.goframework.security.SecureSharedPreferences;
import com.allevan.android.goevent.goframework.util.GOUtils;

/**
 * The user's ticketing (Showclix) account.
 */
public class GOAccountManager implements GOManager {

	private static GOAccountManager instance = null;

	private final Context context;

	private GOAccountManager(Context context) {
		// The application context, so the singleton keeps no activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized GOAccountManager from(Context context) {
		if (instance == null) {
			instance = new GOAccountManager(context);
		}
		return instance;
	}

	/**
	 * Nothing is cached.
	 */
	@Override
	public void flush(Context context) {
	}

	/**
	 * True when an account is stored under GOUtils.getShowclixAccountInfoKey().
	 */
	public boolean isConnected() {
		// Only the key's presence counts; its value is not read or checked.
		return new SecureSharedPreferences(GOUtils.SHARED_PREFS, context).contains(GOUtils.getShowclixAccountInfoKey());
	}
}
