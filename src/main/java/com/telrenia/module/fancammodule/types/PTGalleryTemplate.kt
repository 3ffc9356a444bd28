package com.telrenia.module.fancammodule.types

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Template of one gallery page: which photos it shows.
 */
@Parcelize
data class PTGalleryTemplate(val mode: GalleryMode = GalleryMode.ALL) : Parcelable
