package com.telrenia.module.ptcore.base

import androidx.lifecycle.ViewModel
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.PTApi

/** A screen's model: [load] gives the template passed in, else the one [loadTemplate] fetches (once). */
abstract class PTBaseViewModel<T>(eventId: String?, private var template: T?) : ViewModel() {

    protected val api: PTApi = PTCore.core.getApiForEvent(eventId ?: PTCore.core.envTag)

    /** Throws IllegalStateException when [loadTemplate] gives null. */
    suspend fun load(): T = template ?: checkNotNull(loadTemplate()) { "No template loaded" }.also { template = it }

    abstract suspend fun loadTemplate(): T?
}
