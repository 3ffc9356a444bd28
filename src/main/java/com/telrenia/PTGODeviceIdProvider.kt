package com.telrenia

import android.content.Context
import com.allevan.android.goevent.gcframework.util.DeviceUtils
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.telrenia.module.ptcore.PTPlatformDeviceIdProvider

/** The app's device id, as the PT SDK's platform device id. */
class PTGODeviceIdProvider private constructor(context: Context) : PTPlatformDeviceIdProvider {

    private val context = context.applicationContext ?: context

    override fun getDeviceId(): String = DeviceUtils.getDeviceId(context)

    companion object : SingletonHolder<PTGODeviceIdProvider, Context>(::PTGODeviceIdProvider)
}
