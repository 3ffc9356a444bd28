package com.telrenia.module.fancammodule.camera.capture

/**
 * Implemented by the activity hosting [PTCameraFragment]; told when the user leaves the camera.
 */
interface IPTCameraListener {
    fun onBack()
}
