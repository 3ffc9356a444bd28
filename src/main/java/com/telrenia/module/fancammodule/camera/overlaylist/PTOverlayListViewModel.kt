/*
 * Loads the overlays template for the module config through the repository, on top of the base
 * view model.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import com.telrenia.module.fancammodule.support.PTFanCamRepository
import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.ptcore.base.PTBaseViewModel

class PTOverlayListViewModel(eventId: String?, template: PTFanCamTemplate?) :
    PTBaseViewModel<PTFanCamTemplate>(eventId, template) {

    /**
     * Must be set before loadTemplate runs, or the lateinit access throws.
     */
    internal lateinit var moduleConfigId: String
    private val repository = PTFanCamRepository(api)

    override suspend fun loadTemplate(): PTFanCamTemplate = repository.getOverlaysTemplate(moduleConfigId)
}
