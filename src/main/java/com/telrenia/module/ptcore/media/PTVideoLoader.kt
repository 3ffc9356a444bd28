/*
 * Downloads a video URI into a local file through Glide's download-only path and can show that
 * file in a media view. load does the download on the IO dispatcher and returns the file.
 * loadAsync starts load in GlobalScope and does not wait for it.
 */
package com.telrenia.module.ptcore.media

import android.content.Context
import android.net.Uri

import com.bumptech.glide.Glide

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PTVideoLoader(private val context: Context) {

    suspend fun load(uri: Uri, view: PTMediaView? = null): File {
        return withContext(Dispatchers.IO) {
            // submit().get() blocks this IO thread until Glide has the file, and a failed download
            // throws out of load.
            val videoFile = Glide.with(context).downloadOnly().load(uri).submit().get()
            if (view != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    view.showVideo(Uri.fromFile(videoFile))
                }
            }
            videoFile
        }
    }

    fun loadAsync(uri: Uri, view: PTMediaView) {
        GlobalScope.launch {
            load(uri, view)
        }
    }
}
