/*
 * Builds the intents and fragments that open the fan camera, gallery, overlay list and photo
 * review screens, using the PTHub's context for the intents. Each builder hands its inputs to
 * withParams under the KEY_ constants declared at the end. The fragment builders also fill a
 * Bundle with "EVENT_ID" and "TEMPLATE" entries when those values are present. The receiving
 * screens read these keys back, so names and value types must match on both sides.
 */
package com.telrenia.module.fancammodule

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.telrenia.module.fancammodule.camera.capture.PTCameraActivity
import com.telrenia.module.fancammodule.camera.capture.PTCameraFragment
import com.telrenia.module.fancammodule.camera.overlaylist.PTOverlayListActivity
import com.telrenia.module.fancammodule.camera.overlaylist.PTOverlayListFragment
import com.telrenia.module.fancammodule.camera.review.PTPhotoReviewActivity
import com.telrenia.module.fancammodule.gallery.PTBaseGalleryFragment
import com.telrenia.module.fancammodule.gallery.PTGalleryFragment
import com.telrenia.module.fancammodule.gallery.PTGalleryPagerFragment
import com.telrenia.module.fancammodule.types.GalleryMode
import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.fancammodule.types.PTGalleryTemplate
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.withParams

import java.io.File

import kotlin.reflect.full.primaryConstructor

fun PTHub.cameraActivity(
    moduleConfigId: String,
    selectedOverlay: PTOverlay,
    workDir: File,
    eventId: String,
    template: PTFanCamTemplate,
): Intent {
    // PTCameraActivity reads all five values back with requireNotNull, so each must be present.
    return Intent(context, PTCameraActivity::class.java).withParams(
        KEY_EVENT_ID to eventId,
        KEY_MODULE_CONFIG_ID to moduleConfigId,
        KEY_DIR to workDir,
        KEY_FANCAM to template,
        KEY_OVERLAY to selectedOverlay
    )
}

fun PTHub.cameraFragment(
    moduleConfigId: String,
    selectedOverlay: PTOverlay,
    workDir: File,
    eventId: String,
    template: PTFanCamTemplate,
): PTCameraFragment {
    // The fragment is created by reflection through its no-argument primary constructor; the !!
    // throws if the class has none.
    val fragment = PTCameraFragment::class.primaryConstructor!!.call()
    fragment.arguments = Bundle()
    // The template goes into the Bundle under "TEMPLATE" and again under KEY_FANCAM through
    // withParams.
    fragment.arguments!!.putString("EVENT_ID", eventId)
    fragment.arguments!!.putParcelable("TEMPLATE", template)
    return fragment.withParams(
        KEY_MODULE_CONFIG_ID to moduleConfigId,
        KEY_DIR to workDir,
        KEY_FANCAM to template,
        KEY_OVERLAY to selectedOverlay
    ) as PTCameraFragment
}

// Working directory used when none is given
fun defaultDir(context: Context): File {
    // This only builds the path cacheDir/fanCam; the directory itself is not created here.
    return File(context.cacheDir, "fanCam")
}

fun PTHub.galleryFragment(
    moduleConfigId: String,
    galleryMode: GalleryMode? = null,
    workDir: File = defaultDir(context),
    eventId: String? = null,
    fanCam: PTFanCamTemplate? = null,
): PTBaseGalleryFragment {
    // A given galleryMode selects a PTGalleryFragment with a PTGalleryTemplate; null selects
    // PTGalleryPagerFragment, which gets no template entry.
    return if (galleryMode != null) {
        val template = PTGalleryTemplate(galleryMode)
        val fragment = PTGalleryFragment::class.primaryConstructor!!.call()
        fragment.arguments = Bundle()
        if (eventId != null) {
            fragment.arguments!!.putString("EVENT_ID", eventId)
        }
        fragment.arguments!!.putParcelable("TEMPLATE", template)
        fragment.withParams(
            KEY_MODULE_CONFIG_ID to moduleConfigId,
            KEY_DIR to workDir,
            KEY_FANCAM to fanCam
        ) as PTBaseGalleryFragment
    } else {
        val fragment = PTGalleryPagerFragment::class.primaryConstructor!!.call()
        // The Bundle exists only when eventId is non-null, and the put below relies on that same
        // check for its !!.
        if (eventId != null) {
            fragment.arguments = Bundle()
        }
        if (eventId != null) {
            fragment.arguments!!.putString("EVENT_ID", eventId)
        }
        fragment.withParams(
            KEY_MODULE_CONFIG_ID to moduleConfigId,
            KEY_DIR to workDir,
            KEY_FANCAM to fanCam
        ) as PTBaseGalleryFragment
    }
}

fun PTHub.overlayActivityIntent(
    moduleConfigId: String,
    returnOverlay: Boolean,
    workDir: File,
    eventId: String,
    template: PTFanCamTemplate? = null
): Intent {
    // The optional template is added with a separate putExtra call rather than through withParams.
    return Intent(context, PTOverlayListActivity::class.java).withParams(
        KEY_EVENT_ID to eventId,
        KEY_MODULE_CONFIG_ID to moduleConfigId,
        KEY_RETURN_OVERLAY to returnOverlay,
        KEY_DIR to workDir,
    ).putExtra(KEY_FANCAM, template)
}

fun PTHub.overlayFragment(
    moduleConfigId: String,
    workDir: File = defaultDir(context),
    eventId: String? = null,
    template: PTFanCamTemplate? = null
): PTOverlayListFragment {
    val fragment = PTOverlayListFragment::class.primaryConstructor!!.call()
    // A Bundle is made only when there is something to put in it, and each put below sits under
    // the condition that created it.
    if (eventId != null || template != null) {
        fragment.arguments = Bundle()
    }
    if (eventId != null) {
        fragment.arguments!!.putString("EVENT_ID", eventId)
    }
    if (template != null) {
        fragment.arguments!!.putParcelable("TEMPLATE", template)
    }
    return fragment.withParams(
        KEY_MODULE_CONFIG_ID to moduleConfigId,
        KEY_DIR to workDir
    ) as PTOverlayListFragment
}

fun PTHub.photoReviewActivity(
    moduleConfigId: String,
    photo: PTPhoto,
    eventId: String
): Intent {
    return Intent(context, PTPhotoReviewActivity::class.java).withParams(
        KEY_EVENT_ID to eventId,
        KEY_MODULE_CONFIG_ID to moduleConfigId,
        KEY_PHOTO to photo
    )
}

/**
 * These extra keys are shared by the builders above and the screens that read them.
 */
const val KEY_FANCAM = "fancam"
const val KEY_DIR = "dir"
const val KEY_MODULE_CONFIG_ID = "configId"
const val KEY_EVENT_ID = "eventId"
const val KEY_OVERLAY = "overlay"
const val KEY_RETURN_OVERLAY = "retOverlay"
const val KEY_PHOTO = "photo"
