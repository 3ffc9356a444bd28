/*
 * Answers the PT SDK's device questions from app code, taking the id from DeviceUtils and the
 * registration flag from DeviceIdWebviewUtil. The constructor is private, so instances come only
 * through the companion's from(context), which keeps the first one it creates.
 */
package com.telrenia

import android.content.Context
import com.allevan.android.goevent.gcframework.util.DeviceUtils
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.allevan.android.goevent.modules.registration.DeviceIdWebviewUtil
import com.telrenia.module.ptcore.PTPlatformDeviceIdProvider

/** The app's device id and device registration, as the PT SDK's platform device. */
class PTGODeviceIdProvider private constructor(context: Context) : PTPlatformDeviceIdProvider {

    /**
     * Holds the application context, falling back to the given one, so the long-lived singleton
     * does not keep an activity alive.
     */
    private val context = context.applicationContext ?: context

    override fun getDeviceId(): String = DeviceUtils.getDeviceId(context)

    override fun isDeviceRegistered(): Boolean = DeviceIdWebviewUtil.isRegistered(context)

    companion object : SingletonHolder<PTGODeviceIdProvider, Context>(::PTGODeviceIdProvider)
}
