package com.telrenia.module.fancammodule.types

import android.os.Parcelable

import com.telrenia.module.fancammodule.R
import com.telrenia.module.ptcore.models.PTImage

import kotlinx.android.parcel.Parcelize

/**
 * This class is the Template structure for the camera screen.
 *
 * Each property is a [PTImage] that represents that control on the UI.
 */
@Parcelize
data class PTCameraTemplate (
    val btnFlash: PTImage = default(R.drawable.ic_flash),
    val btnSwitchCamera: PTImage =default(R.drawable.ic_camera),
    val btnOverlays: PTImage = default(R.drawable.ic_select_filter),
    val btnTakePic: PTImage =default(R.drawable.ic_take_photo),
    val btnRetakePic: PTImage =default(R.drawable.ic_retry),
    val btnDone: PTImage = default(R.drawable.ic_done),
    val btnShare: PTImage = default(R.drawable.ic_share_android),
    val btnDelete: PTImage = default(R.drawable.ic_delete),
    val bg: PTImage? = null
): Parcelable
