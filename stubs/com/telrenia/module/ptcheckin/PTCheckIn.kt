// Stand-in for the vendor PT SDK ptcheckin module (not available here): preload, listener, deeplink factory.
package com.telrenia.module.ptcheckin

import android.content.Context
import com.telrenia.module.ptcore.PTPreload
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.standin.PTStandInFragment

class PTCheckInPreload(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val tenantId: String,
    private val configId: String,
    private val moduleId: String
) : PTPreload() {
    override suspend fun run() {
        verbose("PTCheckInPreload($tenantId, $configId, $moduleId) is a stand-in: the vendor preload is not available")
    }
}

interface ICheckInListener {
    fun onCheckInDismiss()
    fun onCheckInScreenTapped()
}

class PTCheckInFactory(private val useMultipleCheckIn: Boolean) : PTConfigFragmentFactory("checkin") {
    override fun getFragment(eventId: String, moduleConfigId: String, moduleId: String?, params: Map<String, String>): PTBaseFragment =
        PTStandInFragment.newInstance(
            path, eventId, "moduleConfigId" to moduleConfigId, "moduleId" to moduleId, "useMultipleCheckIn" to useMultipleCheckIn
        )
}
