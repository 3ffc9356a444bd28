package com.telrenia.module.ptcore.models

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.android.parcel.Parcelize

/** An image: an app drawable, a content/file URI or a web URL. */
sealed class PTImage : Parcelable {
    @Parcelize
    data class Local(@DrawableRes val resId: Int) : PTImage()

    @Parcelize
    data class FromUri(val uri: Uri) : PTImage()

    @Parcelize
    data class FromUrl(val url: String) : PTImage()
}
