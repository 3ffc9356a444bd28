// Stand-in for the vendor PT SDK eventpass module's scanner deeplink factory (not available here).
package com.telrenia.module.eventpass.scanner

import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory
import com.telrenia.module.standin.PTStandInFragment

class PTScannerFactory : PTConfigFragmentFactory("eventpass/scanner") {
    override fun getFragment(eventId: String, moduleConfigId: String, moduleId: String?, params: Map<String, String>): PTBaseFragment =
        PTStandInFragment.newInstance(path, eventId, "moduleConfigId" to moduleConfigId, "moduleId" to moduleId)
}
