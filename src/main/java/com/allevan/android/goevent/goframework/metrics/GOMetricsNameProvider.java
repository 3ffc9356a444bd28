package com.allevan.android.goevent.goframework.metrics;

/**
 * A screen that names itself in the analytics.
 */
public interface GOMetricsNameProvider {

	String getMetricsViewName();
}
