/*
 * Holds the state of the fan-cam capture screen: the capture directory, the optional location, the
 * current photo, the screen state and the module config id used to load the overlay template.
 * Whether the tutorial shows depends on two cache entries, a view counter and a completion flag,
 * and needsToShowTutorial rewrites the flag on every call. savePhoto writes a bitmap as a JPEG
 * into the capture directory and then adds GPS EXIF tags when a location is set. `file` and
 * `moduleConfigId` are lateinit, so they must be assigned before savePhoto or loadTemplate runs.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.graphics.Bitmap
import android.location.Location
import androidx.core.net.toUri
import androidx.exifinterface.media.ExifInterface
import com.telrenia.module.fancammodule.support.PTFanCamRepository
import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseViewModel
import com.telrenia.module.ptcore.cache.PTCacheProvider
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.models.PTImage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.UUID

internal class PTCameraViewModel(eventId: String?, template: PTFanCamTemplate?) : PTBaseViewModel<PTFanCamTemplate>(eventId, template) {
    private val repository = PTFanCamRepository(api)
    private val cache: PTCacheProvider = PTCore.core.cache
    internal var currentPhoto: PTPhoto? = null
    internal lateinit var file: File
    internal var location: Location? = null
    internal var state = PTCameraFragment.State.CAMERA
    internal var isTall: Boolean = false
    internal lateinit var moduleConfigId: String

    suspend fun resetTutorialViewCount() {
        cache.storeInt("fanCamTutorialViewCt", 0)
    }

    suspend fun incrementTutorialViewCount() {
        // Adds one to the stored count. For example, 14 becomes 15, and the next
        // needsToShowTutorial call then resets it to 0.
        val viewCt = cache.getInt("fanCamTutorialViewCt") + 1
        cache.storeInt("fanCamTutorialViewCt", viewCt)
    }

    override suspend fun loadTemplate(): PTFanCamTemplate = repository.getOverlaysTemplate(moduleConfigId)

    //Show the tutorial when there is no view count yet or it has reached 15 (the count is then reset);
    //below 15 the tutorial is marked complete and not shown
    suspend fun needsToShowTutorial(): Boolean {
        if (!cache.has("fanCamTutorialViewCt") || cache.getInt("fanCamTutorialViewCt") >= 15) {
            setTutorialComplete(false)
            resetTutorialViewCount()
        } else {
            setTutorialComplete(true)
        }
        if (!cache.has("fanCamOverlayTutorial")) {
            return false
        }

        return !cache.getBoolean("fanCamOverlayTutorial")
    }

    suspend fun setTutorialComplete(isComplete: Boolean) {
        cache.storeBoolean("fanCamOverlayTutorial", isComplete)
    }

    fun savePhoto(bmp: Bitmap) {
        val photo: File
        // A capture that fails to save leaves no photo, not the previous one.
        currentPhoto = null

        try {
            if (!file.exists()) {
                // mkdirs also creates any missing parent directories of the capture directory.
                file.mkdirs()
            }

            // A random UUID name gives each capture a new file, so earlier photos are never
            // overwritten.
            photo = File(file.canonicalPath + "/" + UUID.randomUUID().toString() + ".jpg")
            photo.createNewFile()
            val out = FileOutputStream(photo)
            out.use {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)
                currentPhoto = PTPhoto(PTImage.FromUri(photo.toUri()), Date(), null, photo)
            }
            // EXIF is written after `use` has closed the stream, because ExifInterface reopens the
            // file by its path.
            location?.let {
                val exif = ExifInterface(photo.canonicalPath)
                exif.setLatLong(it.latitude, it.longitude)
                exif.saveAttributes()
            }
        } catch (e: IOException) {
            // An IOException from the EXIF step comes after currentPhoto was set, so that photo is
            // kept without location tags.
            error(e, "Failed to save the photo")
            return
        }
    }
}
