package com.telrenia.module.ptcore.base

import androidx.fragment.app.Fragment
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.PTMediaLoader

open class PTBaseFragment : Fragment() {

    fun ml(): PTMediaLoader = PTCore.core.mediaLoader()

    /** The "EVENT_ID" argument, else the core's default event. */
    val eventId: String
        get() = arguments?.getString("EVENT_ID") ?: PTCore.core.envTag
}
