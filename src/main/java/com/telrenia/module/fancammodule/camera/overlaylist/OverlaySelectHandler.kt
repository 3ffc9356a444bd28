/*
 * Hands a tapped overlay to whichever listener accepts it, falling back to the fragment's own pick
 * flow using the binder's model and file.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.fancammodule.types.PTOverlay

internal class OverlaySelectHandler(
  private val binder: TemplateBinder,
  private val template: PTFanCamTemplate
) {
  fun selectOverlay(overlay: PTOverlay) = binder.run {
    val overlayPickCallback = OverlayPickCallback(overlay)
    // The activity gets the selection first, then the other fragments; the fragment handles it itself otherwise.
    val delivered = fragment.activity?.let {
      if (it is IPTOverlayListListener) overlayPickCallback(it) else false
    } == true || fragment.activity?.supportFragmentManager?.fragments?.let {
      fragment.checkFragmentsFlow(overlayPickCallback, it, IPTOverlayListListener::class.java)
    } == true
    if (!delivered) fragment.pickOverlay(model.moduleConfigId, file, template, overlay)
  }
}
