// Stand-in for the vendor PT SDK eventpass module's scanner handler (not available here).
package com.telrenia.module.eventpass.interfaces

import com.telrenia.module.eventpass.models.CodeType

interface IPTScannerHandler {
    fun onScanned(payload: String, codeType: CodeType)
    fun onScanButtonTapped(): Boolean
}
