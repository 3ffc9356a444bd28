/*
 * Preloads the images the fan-cam screens use. run() fetches the overlays template for one module
 * config, then passes each camera button, every overlay image that is present, the optional
 * backgrounds and the event's current photos to a single media loader. Images that are null are
 * skipped instead of preloaded.
 */
package com.telrenia.module.fancammodule

import com.telrenia.module.fancammodule.support.PTFanCamRepository
import com.telrenia.module.ptcore.PTPreload
import com.telrenia.module.ptcore.models.PTMedia
import kotlinx.coroutines.flow.first

internal class PTFanCamPreload(
    eventId: String,
    private val moduleConfigId: String
) : PTPreload() {

    private val repository = PTFanCamRepository(api(eventId))

    override suspend fun run() {
        repository
            .getOverlaysTemplate(moduleConfigId)
            .also { template ->
                val mediaLoader = ml()
                with(template.cameraTemplate) {
                    mediaLoader.preload(PTMedia(btnDelete))
                    mediaLoader.preload(PTMedia(btnDone))
                    mediaLoader.preload(PTMedia(btnFlash))
                    mediaLoader.preload(PTMedia(btnOverlays))
                    mediaLoader.preload(PTMedia(btnSwitchCamera))
                    mediaLoader.preload(PTMedia(btnRetakePic))
                    mediaLoader.preload(PTMedia(btnTakePic))
                    mediaLoader.preload(PTMedia(btnShare))
                    // The camera background is optional; the button images above are required.
                    bg?.let { mediaLoader.preload(PTMedia(it)) }
                }

                template.overlays.forEach { overlay ->
                    mediaLoader.preload(PTMedia(overlay.preview))
                    mediaLoader.preload(PTMedia(overlay.portrait))
                    overlay.landscape?.let {
                        mediaLoader.preload(PTMedia(it))
                    }

                }

                with(template.overlaysTemplate) {
                    bg?.let { mediaLoader.preload(PTMedia(it)) }
                    header?.let { mediaLoader.preload(PTMedia(it)) }
                    itemBg?.let { mediaLoader.preload(PTMedia(it)) }
                }

                // first() takes only the first photo list the flow emits and then stops
                // collecting, so run() returns instead of waiting for later updates.
                repository.getEventPhotos().first().forEach { photo ->
                    mediaLoader.preload(PTMedia(photo.image))
                }
            }

    }
}
