/*
 * Renders a loaded template into the fragment's view: hides loading, fills the overlay list with
 * an adapter whose taps go to an OverlaySelectHandler, and loads optional header and background
 * images.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.ptcore.media.PTMediaTarget
import java.io.File

internal class TemplateBinder(
  val fragment: PTOverlayListFragment,
  val model: PTOverlayListViewModel,
  val file: File
) {

  fun bindTemplate(template: PTFanCamTemplate) {
    fragment.showLoading(false)
    // requireView throws if the fragment has no view, so this must run only once the view exists.
    with(fragment.requireView().findViewById<RecyclerView>(R.id.overlayList)) {
      adapter = OverlayAdapter(
        template.overlays,
        template.overlaysTemplate.itemBg,
        handler = OverlaySelectHandler(this@TemplateBinder, template)::selectOverlay
      )
    }
    // Header and background are both optional; a null one is skipped.
    template.overlaysTemplate.header?.let {
      fragment.ml().load(it, PTMediaTarget.Into(fragment.requireView().findViewById<ImageView>(R.id.header)))
        .asDrawable()
    }
    template.overlaysTemplate.bg?.let {
      fragment.ml().load(it, PTMediaTarget.MatchView(fragment.requireView().findViewById<RecyclerView>(R.id.overlayList)))
        .asDrawable().get(BackgroundLoadCallback(this))
    }
  }
}
