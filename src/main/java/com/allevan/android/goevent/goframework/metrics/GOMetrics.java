package com.allevan.android.goevent.goframework.metrics;

import java.util.HashMap;

/**
 * A metric for the analytics: the feature it belongs to, its name and its data.
 */
public class GOMetrics {

	public enum GOFeature {
		Fragment,
		Tickets
	}

	private final GOFeature feature;
	private final String name;
	private final HashMap<String, String> data;

	public GOMetrics(GOFeature feature, String name, HashMap<String, String> data) {
		this.feature = feature;
		this.name = name;
		this.data = data;
	}

	public GOFeature getFeature() {
		return feature;
	}

	public String getName() {
		return name;
	}

	public HashMap<String, String> getData() {
		return data;
	}

	public static class Tickets {

		/**
		 * The view of the ticket provider's page at url.
		 */
		public static GOMetrics screenViewTest(String url) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("screen_name", "Tickets");
			data.put("url", url);
			return new GOMetrics(GOFeature.Tickets, "screenView", data);
		}
	}
}
