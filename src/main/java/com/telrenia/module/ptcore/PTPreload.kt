package com.telrenia.module.ptcore

import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.media.PTMediaLoader

/** A module's warm-up work (fetching its config and caching its media) run ahead of display. */
abstract class PTPreload {

    abstract suspend fun run()

    fun api(eventId: String): PTApi = PTCore.core.getApiForEvent(eventId)

    fun ml(): PTMediaLoader = PTCore.core.mediaLoader()
}
