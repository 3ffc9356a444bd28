package com.telrenia.module.fancammodule.types

import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString

import com.telrenia.module.ptcore.models.PTImage

import java.io.File
import java.text.DateFormat
import java.util.Date

import kotlinx.android.parcel.Parcelize

/**
 * A photo of the gallery; [file] is set only for photos taken on this device.
 */
@Parcelize
data class PTPhoto(
    val image: PTImage,
    val date: Date,
    val locationName: String?,
    val file: File?
) : Parcelable {

    /**
     * The date in medium format and, on a new line, the place when it is known.
     */
    val detailsSpannable: Spannable
        get() = SpannableString(
            DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) +
                (locationName?.let { "\n$it" } ?: "")
        )
}
