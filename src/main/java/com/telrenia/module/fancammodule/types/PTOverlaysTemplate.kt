package com.telrenia.module.fancammodule.types

import android.os.Parcelable

import com.telrenia.module.ptcore.models.PTImage

import kotlinx.android.parcel.Parcelize

/**
 * Images of the overlay list screen; each one is optional.
 */
@Parcelize
data class PTOverlaysTemplate(
    val header: PTImage? = null,
    val bg: PTImage? = null,
    val itemBg: PTImage? = null
) : Parcelable
