// Stand-in for the vendor PT SDK eventpass module's event pass handler (not available here).
package com.telrenia.module.eventpass.interfaces

import android.net.Uri
import android.os.Bundle

interface IPTEventPassHandler {
    fun onEventPassLoaded()
    fun onDeeplinkFound(deeplink: Uri, params: Bundle?): Boolean
}
