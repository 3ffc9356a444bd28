package com.telrenia.module.ptcore.media

import android.net.Uri

/** A view that can play a video. */
interface PTMediaView {
    fun showVideo(uri: Uri)
}
