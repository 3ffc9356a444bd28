// Stand-in for the vendor PT SDK ptbadges module (not available here): preload, hub entry point, deeplink factory.
package com.telrenia.module.ptbadges

import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.PTPreload
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.standin.PTStandInFragment

class PTBadgesPreload(private val eventId: String, private val configId: String) : PTPreload() {
    override suspend fun run() {
        verbose("PTBadgesPreload($eventId, $configId) is a stand-in: the vendor preload is not available")
    }
}

fun PTHub.badgeFragment(eventId: String?, configId: String): PTBaseFragment =
    PTStandInFragment.newInstance("badges", eventId, "configId" to configId)

class PTBadgesFactory : PTConfigFragmentFactory("badges") {
    override fun getFragment(eventId: String, moduleConfigId: String, moduleId: String?, params: Map<String, String>): PTBaseFragment =
        PTStandInFragment.newInstance(path, eventId, "moduleConfigId" to moduleConfigId, "moduleId" to moduleId)
}
