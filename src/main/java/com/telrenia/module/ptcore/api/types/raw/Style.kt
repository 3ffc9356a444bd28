package com.telrenia.module.ptcore.api.types.raw

/** Look of a screen part (Gson). */
data class Style(val asset: Asset? = null)
