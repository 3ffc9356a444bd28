/*
 * Receives JSON from page scripts, parses it into registration data and forwards it to the
 * handler, if one is set.
 */
package com.allevan.android.goevent.modules.registration

import android.webkit.JavascriptInterface

class DeviceIdWebviewInterface(private val webViewHandler: DeviceIdWebviewHandler?) {

    @JavascriptInterface
    fun sendDataToPTWebView(jsonData: String) {
        DeviceIdWebviewUtil.getDataObjFromJsonStr(jsonData)?.let {
            webViewHandler?.receiveDataFromWebView(it)
        }
    }
}
