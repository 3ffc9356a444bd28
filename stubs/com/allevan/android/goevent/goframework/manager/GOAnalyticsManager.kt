// Stands in for the analytics service the app reports to: the metrics sent are kept in a list and
// logged, nothing leaves the device.
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.util.Log

import com.allevan.android.goevent.goframework.metrics.GOMetrics

class GOAnalyticsManager private constructor() {

    private val metrics = mutableListOf<GOMetrics>()

    /**
     * The metrics sent so far, oldest first.
     */
    val sentMetrics: List<GOMetrics>
        get() = synchronized(metrics) { metrics.toList() }

    fun sendMetrics(metric: GOMetrics) {
        synchronized(metrics) { metrics.add(metric) }
        Log.i("GOAnalyticsManager", "${metric.feature} ${metric.name} ${metric.data}")
    }

    companion object {
        private var instance: GOAnalyticsManager? = null

        @Synchronized
        fun from(context: Context?): GOAnalyticsManager =
            instance ?: GOAnalyticsManager().also { instance = it }
    }
}
