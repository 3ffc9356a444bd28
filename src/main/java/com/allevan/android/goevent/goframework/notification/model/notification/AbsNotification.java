package com.allevan.android.goevent.goframework.notification.model.notification;

/**
 * A received notification. A rich one carries a url to its content, which opens on tap.
 */
public class AbsNotification {

	private final String id;
	private final long timestamp;
	private final String title;
	private final String url;

	/**
	 * @param timestamp the reception time in ms since the epoch
	 * @param url the rich content's url, or null for a plain notification
	 */
	public AbsNotification(String id, long timestamp, String title, String url) {
		this.id = id;
		this.timestamp = timestamp;
		this.title = title;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public boolean isRich() {
		return url != null;
	}
}
