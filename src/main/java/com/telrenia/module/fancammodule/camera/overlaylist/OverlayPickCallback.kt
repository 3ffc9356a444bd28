package com.telrenia.module.fancammodule.camera.overlaylist

import com.telrenia.module.fancammodule.types.PTOverlay

/**
 * Offers the overlay to a listener; returns whether the listener handled it.
 */
internal class OverlayPickCallback(private val overlay: PTOverlay) : (IPTOverlayListListener) -> Boolean {
    override fun invoke(listener: IPTOverlayListListener) = listener.onOverlaySelected(overlay)
}
