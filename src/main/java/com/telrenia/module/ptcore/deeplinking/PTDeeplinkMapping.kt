package com.telrenia.module.ptcore.deeplinking

/** A deeplink the app knows, as a URI string. */
data class PTDeeplinkMapping(val uri: String)
