package com.telrenia.module.fancammodule.camera.overlaylist

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.fancammodule.R

/**
 * Sets the loaded drawable as the overlay list's background, if the fragment still has its view.
 */
internal class BackgroundLoadCallback(private val binder: TemplateBinder) : (Drawable) -> Unit {
    override fun invoke(drawable: Drawable) {
        binder.fragment.view?.findViewById<RecyclerView>(R.id.overlayList)?.background = drawable
    }
}
