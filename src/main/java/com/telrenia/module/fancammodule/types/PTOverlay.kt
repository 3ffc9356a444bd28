package com.telrenia.module.fancammodule.types

import android.os.Parcelable

import com.telrenia.module.ptcore.models.PTImage

import kotlinx.android.parcel.Parcelize

/**
 * One overlay frame: the image shown in the list, and the images laid over the camera.
 */
@Parcelize
data class PTOverlay(
    val preview: PTImage,
    val portrait: PTImage,
    val landscape: PTImage?
) : Parcelable
