package com.telrenia.module.fancammodule.types

/**
 * FanCam configuration as the backend sends it (read by Gson).
 */
data class RawFanCam(val overlayListTemplate: OverlayList? = null)
