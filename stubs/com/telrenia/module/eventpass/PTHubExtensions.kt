// Stand-in for the vendor PT SDK eventpass module (not available here): its hub entry point.
package com.telrenia.module.eventpass

import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.standin.PTStandInFragment

fun PTHub.eventPassFragment(eventId: String?, eventPassId: String, scanner: Boolean): PTBaseFragment =
    PTStandInFragment.newInstance("eventpass", eventId, "eventPassId" to eventPassId, "scanner" to scanner)
