package com.telrenia.module.fancammodule.types

import com.google.gson.annotations.SerializedName
import com.telrenia.module.ptcore.api.types.raw.Style

/**
 * Both styles stay null until assigned, so readers must handle their absence.
 */
class OverlayList {

    /**
     * This is the [Style] used for the background of the layout.
     */
    @SerializedName("Background")
    var background: Style? = null


    /**
     * This is the [Style] used for the header.
     */
    @SerializedName("Header")
    var header: Style? = null
}
