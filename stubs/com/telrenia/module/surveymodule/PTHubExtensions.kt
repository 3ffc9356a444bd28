// Stand-in for the vendor PT SDK surveymodule (not available here): its hub entry point.
package com.telrenia.module.surveymodule

import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.standin.PTStandInFragment

fun PTHub.surveyFragment(eventId: String?, configId: String, moduleId: String): PTBaseFragment =
    PTStandInFragment.newInstance("survey", eventId, "configId" to configId, "moduleId" to moduleId)
