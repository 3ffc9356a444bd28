package com.telrenia.module.fancammodule.camera.overlaylist

import com.telrenia.module.fancammodule.types.PTOverlay

/**
 * Implemented by hosts that take the overlay the user picks; true means the pick was handled.
 */
interface IPTOverlayListListener {
    fun onOverlaySelected(overlay: PTOverlay): Boolean
}
