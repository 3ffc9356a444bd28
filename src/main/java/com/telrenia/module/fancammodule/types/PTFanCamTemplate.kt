package com.telrenia.module.fancammodule.types

import android.os.Parcelable

import androidx.annotation.DrawableRes

import com.telrenia.module.ptcore.models.PTImage

import kotlinx.android.parcel.Parcelize

/**
 * This is the class that contains all the properties that define the structure of the
 * FanCam module.
 *
 * @param overlays This should contain the list of [PTOverlay]s to offer.
 *
 * @param overlaysTemplate This should contain the Layout that will be used to
 * display the list of overlays.
 *
 * @param cameraTemplate This should contain the Layout to be to control the camera.
 */
@Parcelize
data class PTFanCamTemplate(
        val overlays: List<PTOverlay>,
        val overlaysTemplate: PTOverlaysTemplate = PTOverlaysTemplate(),
        val cameraTemplate: PTCameraTemplate = PTCameraTemplate()
): Parcelable

/**
 * This function creates an image from a resource that is local to the module.
 *
 * @param resource This is the id of the resource to use for the image.
 *
 * @return An image that points to a local resource.
 */
internal fun default(@DrawableRes resource: Int) = PTImage.Local(resource)
