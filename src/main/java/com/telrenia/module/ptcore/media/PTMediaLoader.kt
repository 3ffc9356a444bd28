/*
 * Loads PTImage models through Glide. load pairs an image with a target in a Request, and
 * asDrawable starts the Glide request and returns a Loaded that later hands the drawable to
 * whoever called get. The private model extension turns each PTImage case into the object Glide
 * loads. preload fills Glide's disk cache for remote images off the main thread.
 */
package com.telrenia.module.ptcore.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads PTImages with Glide. */
class PTMediaLoader(private val context: Context) {

    fun load(image: PTImage, target: PTMediaTarget) = Request(image, target)

    /** Downloads a remote image into Glide's cache; local resources need none. */
    suspend fun preload(media: PTMedia) {
        if (media.image is PTImage.Local) return
        withContext(Dispatchers.IO) {
            // submit().get() blocks this IO thread until the file is cached; a failed download
            // throws out of get, and so out of preload.
            Glide.with(context).downloadOnly().load(media.image.model()).submit().get()
        }
    }

    class Request internal constructor(private val image: PTImage, private val target: PTMediaTarget) {

        /** Starts the load (on the main thread): into the ImageView, or sized to the matched view. */
        fun asDrawable(): Loaded {
            val loaded = Loaded()
            when (target) {
                is PTMediaTarget.Into -> Glide.with(target.view).load(image.model())
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?, model: Any?, t: Target<Drawable>?, isFirstResource: Boolean
                        ) = false

                        override fun onResourceReady(
                            resource: Drawable, model: Any?, t: Target<Drawable>?, dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            loaded.deliver(resource)
                            // Returning false lets Glide still set the drawable into the
                            // ImageView; the listener only copies it into Loaded.
                            return false
                        }
                    })
                    .into(target.view)
                is PTMediaTarget.MatchView -> Glide.with(target.view).load(image.model())
                    .into(object : CustomViewTarget<View, Drawable>(target.view) {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) =
                            loaded.deliver(resource)

                        // Failure and clearing are ignored, so a failed load never reaches the
                        // Loaded callback.
                        override fun onLoadFailed(errorDrawable: Drawable?) {}
                        override fun onResourceCleared(placeholder: Drawable?) {}
                    })
            }
            return loaded
        }
    }

    /** A started load; [get] hands its drawable to the callback once it is ready. */
    class Loaded internal constructor() {
        private var drawable: Drawable? = null
        private var callback: ((Drawable) -> Unit)? = null

        /**
         * Works in either order: if the drawable is already there the callback runs at once,
         * otherwise deliver runs it later; a second get replaces the first callback.
         */
        fun get(callback: (Drawable) -> Unit) {
            this.callback = callback
            drawable?.let(callback)
        }

        /**
         * Keeps the drawable for a later get and calls the current callback, if any, each time
         * Glide delivers.
         */
        internal fun deliver(resource: Drawable) {
            drawable = resource
            callback?.invoke(resource)
        }
    }
}

/**
 * Maps each case to what Glide loads: an Int resource id, a Uri or a URL String.
 */
private fun PTImage.model(): Any = when (this) {
    is PTImage.Local -> resId
    is PTImage.FromUri -> uri
    is PTImage.FromUrl -> url
}
