// Stand-in for the vendor PT SDK formmodule's survey preload (not available here).
package com.telrenia.module.formmodule.survey.support

import com.telrenia.module.ptcore.PTPreload
import com.telrenia.module.ptcore.logging.verbose

class PTSurveyPreload(private val eventId: String, private val configId: String, private val moduleId: String) : PTPreload() {
    override suspend fun run() {
        verbose("PTSurveyPreload($eventId, $configId, $moduleId) is a stand-in: the vendor preload is not available")
    }
}
