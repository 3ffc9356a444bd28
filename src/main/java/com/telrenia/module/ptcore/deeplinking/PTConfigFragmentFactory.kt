package com.telrenia.module.ptcore.deeplinking

import com.telrenia.module.ptcore.base.PTBaseFragment

/** Builds a module's screen for deeplinks whose path (all segments but the config id) is [path]. */
abstract class PTConfigFragmentFactory(val path: String) {
    abstract fun getFragment(
        eventId: String,
        moduleConfigId: String,
        moduleId: String?,
        params: Map<String, String>
    ): PTBaseFragment
}
