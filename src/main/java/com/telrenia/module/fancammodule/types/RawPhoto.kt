package com.telrenia.module.fancammodule.types

/**
 * Event photo as the backend sends it (read by Gson).
 */
data class RawPhoto(val imageUrl: String? = null)
