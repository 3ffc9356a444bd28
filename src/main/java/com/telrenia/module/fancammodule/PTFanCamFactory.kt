/*
 * Builds the "fancam" fragment by passing the event id, module config id and a working directory
 * fixed at construction to the core hub's gallery fragment.
 */
package com.telrenia.module.fancammodule

import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory
import java.io.File

class PTFanCamFactory(
    private val workDir: File = defaultDir(PTCore.core.context)
) : PTConfigFragmentFactory("fancam") {

    override fun getFragment(
        eventId: String,
        moduleConfigId: String,
        moduleId: String?,
        params: Map<String, String>
    ): PTBaseFragment =
        PTCore.hub().galleryFragment(
            moduleConfigId = moduleConfigId,
            workDir = workDir,
            eventId = eventId,
        )
}
