/*
 * Watches one directory for image files and publishes the complete photo list as a flow. Reading
 * `channel` creates the directory if needed, starts watching and queues an initial scan; later
 * modify, create or delete events queue rescans. Each scan reads EXIF coordinates,
 * reverse-geocodes them to a place name and pairs it with the file's URI and modification time.
 * Scans run in GlobalScope on Dispatchers.IO and all send into one shared channel.
 */
package com.telrenia.module.fancammodule.gallery.support

import android.location.Geocoder
import android.net.Uri
import android.os.FileObserver

import androidx.exifinterface.media.ExifInterface

import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.ptcore.models.PTImage

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class PhotoFileObserver(private val directory: File) :
    FileObserver(directory.absolutePath) {
    private val geocoder: Geocoder = Geocoder(PTCore.core.context, Locale.getDefault())
    private val imageExtensions: Array<String> = arrayOf(".jpg", ".jpeg", ".png")

    val file: File
        get() = this.directory

    /**
     * A rendezvous channel, so each launched scan suspends in send until a collector takes its
     * list.
     */
    private val photoChannel: Channel<List<PTPhoto>> = Channel()

    val channel: Flow<List<PTPhoto>>
        get() {
            // Every read of this property starts watching again and launches another scan.
            if (!this.directory.exists()) this.directory.mkdirs()

            startWatching()

            GlobalScope.launch(Dispatchers.IO) { photoChannel.send(loadPhotos()) }

            return this.photoChannel.receiveAsFlow()
        }

    override fun onEvent(event: Int, path: String?) {
        // Other events, such as reads or attribute changes, leave the published list as it is.
        if (event == MODIFY || event == CREATE || event == DELETE) {
            verbose("File system update")
            GlobalScope.launch(Dispatchers.IO) { photoChannel.send(loadPhotos()) }
        } else verbose("File system event ignored: $event")
    }

    internal suspend fun loadPhotos(): List<PTPhoto> {
        if (this.directory.exists().not() || this.directory.isDirectory.not()) {
            error("Invalid directory configuration!")
            return listOf()
        } else {
            // Extensions match case-insensitively, so "IMG.JPG" is included; a null listFiles
            // result yields an empty list.
            return this.directory
                .listFiles { _, filename ->
                    filename != null && this.imageExtensions.any { filename.endsWith(it, true) }
                }
                ?.map { readPhoto(it) }
                .orEmpty()
        }
    }

    private suspend fun readPhoto(photoFile: File): PTPhoto {
        val latLong = FileInputStream(photoFile).use { inputStream ->
            val exifInterface = ExifInterface(inputStream)
            exifInterface.latLong
        }
        val locationName = resolveLocationName(latLong)

        val photoUri = Uri.fromFile(photoFile)
        val image = PTImage.FromUri(photoUri)

        val date = Date(photoFile.lastModified())
        return PTPhoto(image, date, locationName, photoFile)
    }

    private suspend fun resolveLocationName(latLong: DoubleArray?): String? {
        // latLong is null when the image has no GPS tags; the size check guards the indexing
        // below.
        if (latLong == null || latLong.size != 2) return null

        // Without network or a geocoder backend the photo has no location name.
        val addressList = try {
            // Only one result is requested, and only the first address is used.
            this.geocoder.getFromLocation(latLong[0], latLong[1], 1)
        } catch (e: IOException) {
            error(e, "Failed to resolve the photo location")
            return null
        }
        val address = addressList?.firstOrNull() ?: return null

        // Locality "Berlin" with sub-locality "Mitte" gives "Berlin, Mitte"; without a locality
        // only "Mitte" remains.
        return buildString {
            append(address.locality?.let { "$it, " } ?: "")
            append(address.subLocality ?: "")
        }
    }
}
