/*
 * Fetches fan-camera data from a remote API and turns the raw responses into app models: event
 * photos as a one-shot flow, an overlay template, and multipart photo uploads. Every request
 * carries app, OS, device and QR values from the base repository, plus an event id. A cached
 * boolean keeps the upload-permission answer, and a successful upload marks the file in the local
 * photo store.
 */
package com.telrenia.module.fancammodule.support

import com.telrenia.module.fancammodule.types.PTCameraTemplate
import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.fancammodule.types.PTOverlaysTemplate
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.fancammodule.types.RawOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.api.repositories.PTRepository
import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.models.PTImage

import java.io.File
import java.util.Date

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PTFanCamRepository(private val api: PTApi) : PTRepository(api) {

    private val photoStorage = PhotoStorage()
    private val cacheProvider = PTCore.core.cache
    private val fanCamApi: PTFanCamAPI = retrofit().create(PTFanCamAPI::class.java)

    /**
     * The flow is cold, so each collection repeats the request and emits a single list; any photo
     * without an image URL throws and fails the whole flow.
     */
    suspend fun getEventPhotos(): Flow<List<PTPhoto>> = flow {
        val photos = fanCamApi.getPhotos(appId(), api.platformEventId, os(), deviceId(), qr())
            .await()
            .map {
                // The timestamp is the moment of collection, not a value from the server.
                PTPhoto(
                    PTImage.FromUrl(requireNotNull(it.imageUrl)),
                    Date(),
                    null,
                    null
                )
            }
        emit(photos)
    }

    suspend fun getOverlaysTemplate(
        moduleConfigId: String,
        baseTemplate: PTFanCamTemplate? = null
    ): PTFanCamTemplate {
        val overlays = fanCamApi.getOverlays(appId(), eventId(), os(), deviceId(), qr())
            .await()

        // Runs only after the overlay request finishes, so the two calls are sequential.
        val fanCam = fanCamApi.getFanCam(appId(), moduleConfigId, eventId(), os(), deviceId(), qr())
            .await()

        val overlayList = overlays.map { it.toOverlay() }

        val overlayListTemplate = fanCam.overlayListTemplate
        val headerImg = overlayListTemplate?.header?.asset.toImageOrNull()
        val bgImg = overlayListTemplate?.background?.asset.toImageOrNull()

        // Values from baseTemplate win over fetched ones: with a base header and no fetched header
        // the base is kept, and with no base the fetched image is used. The camera template falls
        // back to a default instance.
        return PTFanCamTemplate(
            overlayList,
            overlaysTemplate = PTOverlaysTemplate(
                header = baseTemplate?.overlaysTemplate?.header ?: headerImg,
                bg = baseTemplate?.overlaysTemplate?.bg ?: bgImg
            ),
            cameraTemplate = baseTemplate?.cameraTemplate ?: PTCameraTemplate()
        )
    }

    /**
     * A stored refusal also reads false, so the user is asked again.
     */
    suspend fun needsToAskUploadPermission(): Boolean =
        !cacheProvider.getBoolean("upload_permission")

    suspend fun rememberUploadPermission(uploadPermitted: Boolean) {
        cacheProvider.storeBoolean("upload_permission", uploadPermitted)
    }

    suspend fun uploadPhoto(photoFile: File) {
        val photoRequestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), photoFile)
        val picture = MultipartBody.Part.createFormData(
            "picture", photoFile.name, photoRequestBody
        )
        val response =
            fanCamApi.postPhoto(appId(), eventId(), picture, os(), deviceId(), qr()).await()
        // A failed response leaves the file unmarked and throws nothing here.
        if (response.isSuccessful) {
            photoStorage.markPhotoAsStored(photoFile, true)
        }
    }

    /**
     * Preview and portrait assets must have URLs; only landscape may be absent.
     */
    private fun RawOverlay.toOverlay() = PTOverlay(
        previewAsset.toImage(),
        portraitAsset.toImage(),
        landscapeAsset.toImageOrNull()
    )

    /**
     * Throws IllegalArgumentException when the asset or its URL is null.
     */
    private fun Asset?.toImage(): PTImage = PTImage.FromUrl(requireNotNull(this?.fixedUrl))

    // Missing asset or missing URL yields no image
    private fun Asset?.toImageOrNull(): PTImage? = this?.fixedUrl?.let { PTImage.FromUrl(it) }
}
