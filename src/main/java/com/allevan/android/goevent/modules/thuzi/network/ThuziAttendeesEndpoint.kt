/*
 * Targets an HTTPS host whose name is read from the text manager. It sends no path segments and no
 * headers, and passes the device id as the token query parameter.
 */
package com.allevan.android.goevent.modules.thuzi.network

import android.content.Context

import com.allevan.android.goevent.gcframework.util.DeviceUtils
import com.allevan.android.goevent.goframework.manager.GOTextManager

class ThuziAttendeesEndpoint(context: Context) : Endpoint {
    override val scheme: String = "https"
    override val baseUrl = GOTextManager.from(context).getString(100013)
    override val pathComponents = arrayOf<String>()
    override val headers: HashMap<String, String>? = null
    override val parameters = hashMapOf("token" to DeviceUtils.getDeviceId(context))
}
