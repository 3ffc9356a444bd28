/*
 * Declares the Retrofit endpoints the fan cam module calls: overlay and fan cam configuration, the
 * event's photo list, and the photo upload. Every method sends the same three device headers, so
 * callers must have the OS, device id and QR values ready before any request. Each call returns a
 * Deferred, so the Retrofit instance needs a call adapter that produces Deferred, and the caller
 * awaits the result in a coroutine.
 */
package com.telrenia.module.fancammodule.support

import com.telrenia.module.fancammodule.types.RawFanCam
import com.telrenia.module.fancammodule.types.RawOverlay
import com.telrenia.module.fancammodule.types.RawPhoto
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface PTFanCamAPI {

    /**
     * The event is passed as the eventId query parameter here, while the photo endpoints put it in
     * the path.
     */
    @GET("config/MobileApp/{mobileAppid}/FanCam/Overlay")
    @Headers("Content-type: application/json")
    fun getOverlays(
            @Path("mobileAppid") mobileAppid: String,
            @Query("eventId") evId: String,
            @Header("Thuzi-OS") os: String,
            @Header("DeviceId") dId: String,
            @Header("Thuzi-QR") qr: String
    ): Deferred<List<RawOverlay>>

    /**
     * The camId path segment selects one fan cam, so this call yields a single RawFanCam rather
     * than a list.
     */
    @GET("config/MobileApp/{mobileAppid}/FanCam/{camId}")
    @Headers("Content-type: application/json")
    fun getFanCam(
            @Path("mobileAppid") mobileAppid: String,
            @Path("camId") camId: String,
            @Query("eventId") evId: String,
            @Header("Thuzi-OS") os: String,
            @Header("DeviceId") dId: String,
            @Header("Thuzi-QR") qr: String
    ): Deferred<RawFanCam>

    @GET("services/MobileApp/{mobileAppid}/Event/{eventId}/Photo")
    @Headers("Content-type: application/json")
    fun getPhotos(
            @Path("mobileAppid") mobileAppid: String,
            @Path("eventId") eventId: String,
            @Header("Thuzi-OS") os: String,
            @Header("DeviceId") dId: String,
            @Header("Thuzi-QR") qr: String
    ): Deferred<List<RawPhoto>>

    /**
     * Uses the same path as getPhotos and differs only by POST. The return type is
     * Response<ResponseBody>, so the caller reads the status code and raw body itself, and a
     * non-2xx status arrives as a Response instead of a converted value.
     */
    @Multipart
    @POST("services/MobileApp/{mobileAppid}/Event/{eventId}/Photo")
    fun postPhoto(
            @Path("mobileAppid") mobileAppid: String,
            @Path("eventId") eventId: String,
            @Part body: MultipartBody.Part,
            @Header("Thuzi-OS") os: String,
            @Header("DeviceId") dId: String,
            @Header("Thuzi-QR") qr: String
    ): Deferred<Response<ResponseBody>>
}
