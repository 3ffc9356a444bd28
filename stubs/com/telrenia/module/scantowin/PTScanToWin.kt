// Stand-in for the vendor PT SDK scantowin module (not available here): preload, listener, deeplink factory.
package com.telrenia.module.scantowin

import com.telrenia.module.ptcore.PTPreload
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.standin.PTStandInFragment

class PTScanToWinPreload(private val tenantId: String, private val configId: String, private val moduleId: String) : PTPreload() {
    override suspend fun run() {
        verbose("PTScanToWinPreload($tenantId, $configId, $moduleId) is a stand-in: the vendor preload is not available")
    }
}

interface IScanToWinListener {
    fun onScanToWinDismiss()
    fun onWon(routeKey: String?, title: String?, msg: String?)
}

class PTScanToWinFactory : PTConfigFragmentFactory("scantowin") {
    override fun getFragment(eventId: String, moduleConfigId: String, moduleId: String?, params: Map<String, String>): PTBaseFragment =
        PTStandInFragment.newInstance(path, eventId, "moduleConfigId" to moduleConfigId, "moduleId" to moduleId)
}
