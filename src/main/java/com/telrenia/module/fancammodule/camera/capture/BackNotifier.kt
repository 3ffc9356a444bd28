/*
 * Calls onBack on whatever camera listener it is applied to.
 */
package com.telrenia.module.fancammodule.camera.capture

object BackNotifier : (IPTCameraListener) -> Unit {
    override fun invoke(listener: IPTCameraListener) {
        listener.onBack()
    }
}
