package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.allevan.android.goevent.goframework.notification.model.notification.AbsNotification;
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences;
import com.allevan.android.goevent.goframework.util.GOUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the received notifications, newest first, as JSON in the preferences
 * GOUtils.NOTIFICATION_PREFS, and tells listeners when one arrives.
 * Push delivery (registration and the messaging service) is the host's and is not rebuilt here:
 * it hands each notification to onNotificationReceived.
 */
public class GONotificationManager {

	public interface NotificationListener {
		void onHistoryChanged();

		void onNotificationAdded(ArrayList<AbsNotification> notifications);
	}

	private static final String KEY_NOTIFICATIONS = "notifications";

	private static GONotificationManager instance;

	private final Context context;
	private final ArrayList<AbsNotification> notifications;
	private final List<NotificationListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * One manager per application; a new application context (as in tests) gets a new one.
	 */
	public static synchronized GONotificationManager from(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new GONotificationManager(appContext);
		}
		return instance;
	}

	private GONotificationManager(Context context) {
		this.context = context;
		String json = prefs().getString(KEY_NOTIFICATIONS, null);
		ArrayList<AbsNotification> saved = json == null ? null
				: new Gson().<ArrayList<AbsNotification>>fromJson(json, new TypeToken<ArrayList<AbsNotification>>() {}.getType());
		notifications = saved == null ? new ArrayList<AbsNotification>() : saved;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(GOUtils.NOTIFICATION_PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The user's notifications setting (on unless turned off).
	 */
	public boolean getNotificationsAreEnabled() {
		return new SecureSharedPreferences(GOUtils.getMessagingPrefs(), context).getBoolean(GOUtils.getNotification(), true);
	}

	/**
	 * A copy, newest first: callers may change it freely.
	 */
	public synchronized ArrayList<AbsNotification> getNotificationsList() {
		return new ArrayList<>(notifications);
	}

	public void addNotificationListener(NotificationListener listener) {
		listeners.add(listener);
	}

	public void removeNotificationListener(NotificationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Keeps a received notification and hands every listener the whole list.
	 */
	public void onNotificationReceived(AbsNotification notification) {
		synchronized (this) {
			notifications.add(0, notification);
			prefs().edit().putString(KEY_NOTIFICATIONS, new Gson().toJson(notifications)).apply();
		}
		for (NotificationListener listener : listeners) {
			listener.onNotificationAdded(getNotificationsList());
		}
	}

	/**
	 * Opens the content of the rich notification with this id; does nothing for others.
	 */
	public void processNotification(String id, boolean fromPush) {
		for (AbsNotification notification : getNotificationsList()) {
			if (Objects.equals(notification.getId(), id) && notification.isRich()) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getUrl()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			}
		}
	}
}
