package com.telrenia.module.fancammodule.types

import com.telrenia.module.ptcore.api.types.raw.Asset

/**
 * Overlay as the backend sends it (read by Gson).
 */
data class RawOverlay(
    val previewAsset: Asset? = null,
    val portraitAsset: Asset? = null,
    val landscapeAsset: Asset? = null
)
