package com.allevan.android.goevent.modules.registration

import com.telrenia.module.ptwebview.types.PTWebRegData

/** Receives the registration data the web page sent through DeviceIdWebviewInterface. */
interface DeviceIdWebviewHandler {
    fun receiveDataFromWebView(data: PTWebRegData)
}
