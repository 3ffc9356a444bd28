package com.telrenia.module.ptcore.api.types.raw

/** An image the backend serves (Gson). */
data class Asset(val fixedUrl: String? = null)
