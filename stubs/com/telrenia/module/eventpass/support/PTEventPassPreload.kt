// Stand-in for the vendor PT SDK eventpass module's preload (not available here).
package com.telrenia.module.eventpass.support

import com.telrenia.module.ptcore.PTPreload
import com.telrenia.module.ptcore.logging.verbose

class PTEventPassPreload(private val eventId: String, private val id: String) : PTPreload() {
    override suspend fun run() {
        verbose("PTEventPassPreload($eventId, $id) is a stand-in: the vendor preload is not available")
    }
}
