package com.allevan.android.goevent.modules.registration

import android.app.Activity
import android.content.Context
import android.util.Log
import kotlin.concurrent.thread

import com.google.gson.Gson
import com.google.gson.JsonParseException
import okhttp3.OkHttpClient

import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.goframework.util.GOUtils
import com.allevan.android.goevent.modules.thuzi.models.ThuziAttendees
import com.allevan.android.goevent.modules.thuzi.network.Interceptor
import com.allevan.android.goevent.modules.thuzi.network.ThuziAttendeesEndpoint
import com.telrenia.module.ptwebview.types.PTWebRegData

/** The device's registration: its state, its QR code and the attendee's tags. */
object DeviceIdWebviewUtil {
    private const val TAG = "DeviceIdWebviewUtil"

    /** What the registration page posts: {"Type": "PTData", "Data": {"QrCode", "AttendeeId"}}. */
    private class JsMessage(val Data: ThuziAttendees.JSPayload?)

    private fun prefs(context: Context) = SecureSharedPreferences(GOUtils.SHARED_PREFS, context)

    fun isRegistered(context: Context): Boolean =
        prefs(context).getBoolean(GOUtils.getThuziRegistrationStateKey(), false)

    /** Keeps the QR code the registration page sent and marks the device registered. */
    fun handleJsData(context: Context, data: PTWebRegData) {
        prefs(context).edit()
            .putString(GOUtils.getQRCodeKey(), data.qrCode)
            .putBoolean(GOUtils.getThuziRegistrationStateKey(), true)
            .apply()
    }

    /**
     * Fetches the attendee's QR code and tags from the attendee host (retrying while it answers
     * 404) off the main thread and keeps them. onDone then runs on the activity's UI thread, or
     * on the worker thread without an activity, whether or not the fetch succeeded.
     */
    fun startDataRetrievalService(context: Context, activity: Activity?, onDone: () -> Unit) {
        val appContext = context.applicationContext
        thread {
            try {
                val client = OkHttpClient.Builder().addInterceptor(Interceptor(3, 500, true)).build()
                client.newCall(ThuziAttendeesEndpoint(appContext).buildRequest()).execute().use { response ->
                    if (response.isSuccessful) {
                        val payload = Gson().fromJson(response.body()!!.string(), ThuziAttendees.APIPayload::class.java)
                        val editor = prefs(appContext).edit()
                        payload?.qr?.let { editor.putString(GOUtils.getQRCodeKey(), it) }
                        payload?.tags?.let { editor.putString(GOUtils.getThuziTagsKey(), Gson().toJson(it)) }
                        editor.apply()
                    } else {
                        Log.w(TAG, "Attendee data not loaded: HTTP ${response.code()}")
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "Attendee data not loaded", e)
            }
            if (activity != null) activity.runOnUiThread(onDone) else onDone()
        }
    }

    /** The registration data in a message from the page; null for bad JSON or no QR code. */
    fun getDataObjFromJsonStr(json: String): PTWebRegData? {
        val payload = try {
            Gson().fromJson(json, JsMessage::class.java)?.Data
        } catch (e: JsonParseException) {
            null
        }
        val qrCode = payload?.QrCode?.takeIf { it.isNotEmpty() } ?: return null
        return PTWebRegData(qrCode, payload.AttendeeId.orEmpty(), null, null, null)
    }
}
