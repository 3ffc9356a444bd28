/*
 * Takes JSON messages from a web page's JavaScript bridge. A message of type PTData that has a QR
 * code and an attendee id updates the QR provider, stores the attendee id, queues a device-link
 * job and notifies the listener on the main thread. Each call starts its own IO coroutine, so the
 * bridge returns at once. Errors are logged and never sent back to JavaScript.
 */
package com.telrenia.module.ptwebview.support

import android.webkit.JavascriptInterface

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.LinkDeviceWorker
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.logging.debug
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptwebview.interfaces.IPTWebViewListener
import com.telrenia.module.ptwebview.types.PTWebRegData

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
class PTWebViewInterface(
    private val api: PTApi,
    private val listener: IPTWebViewListener?
) {

    // A new format each time, as messages are parsed on several threads; the trailing Z is UTC.
    private val dateFormat: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    @JavascriptInterface
    fun sendDataToPTWebView(message: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // Null, empty or malformed text gives null here, and parseJson has already logged the
            // parse error.
            val json = message.parseJson()

            try {
                // A message that could not be parsed is reported as a processing error
                if (json!!.has("Type") && json.getString("Type")=="PTData") {
                    // A missing Data, QrCode or AttendeeId key throws JSONException, which is
                    // logged as a parse failure.
                    val data = json.getJSONObject("Data")
                    val qrCode = data.getString("QrCode")
                    val attendeeId = data.getString("AttendeeId")
                    // Both token fields are optional and stay null when absent.
                    val jwt = if (data.has("jwtToken")) data.getString("jwtToken") else null
                    val expiresStr = if (data.has("jwtTokenExpiresOn")) data.getString("jwtTokenExpiresOn") else null
                    // An expiry string that does not match the format makes parse throw
                    // ParseException, which the Throwable handler logs.
                    val expires = expiresStr?.let { dateFormat.parse(it) }

                    // A JSON null read through getString comes back as the text "null", so that
                    // text is rejected as well.
                    if (qrCode.isPresent() && attendeeId.isPresent()) {
                        (PTCore.core.qrProvider as? PTWebViewQrProvider)?.newQr(qrCode)
                        api.saveAttendeeId(attendeeId)

                        val linkDeviceConstraints = Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()

                        val inputData = workDataOf(
                            "EventId" to api.platformEventId,
                            "QrCode" to qrCode,
                            "AttendeeId" to attendeeId,
                        )

                        // If the worker asks for a retry, the delays double from 10000 ms: 10 s,
                        // then 20 s, then 40 s.
                        val linkDeviceRequest = OneTimeWorkRequest.Builder(LinkDeviceWorker::class.java)
                            .setInputData(inputData)
                            .setConstraints(linkDeviceConstraints)
                            .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                10000,
                                TimeUnit.MILLISECONDS
                            )
                            .build()

                        // The no-argument getInstance needs WorkManager to be set up already, and
                        // throws IllegalStateException if it is not.
                        WorkManager.getInstance().enqueue(linkDeviceRequest)

                        // The listener is called on the main thread after the job is queued, and
                        // the IO coroutine does not wait for it.
                        GlobalScope.launch(Dispatchers.Main) {
                            listener?.onWebReg(
                                PTWebRegData(
                                    qrCode = qrCode,
                                    attendeeId = attendeeId,
                                    livewaveToken = api.getLivewaveToken(),
                                    jwt = jwt,
                                    jwtExpires = expires
                                )
                            )
                        }
                    } else {
                        debug("Reg triggered, data empty")
                    }
                }
            } catch (ex: JSONException) {
                error(ex, "Failed to parse webreg data")
            } catch (ex: Throwable) {
                error(ex, "Error during webreg process:\n ${ex.localizedMessage}")
            }
        }
    }

    private fun String?.isPresent(): Boolean {
        // Both null and the literal text "null" count as absent.
        return this!=null && this != "null"
    }

    private fun String?.parseJson(): JSONObject? {
        return try {
            if (this.isNullOrEmpty()) {
                null
            } else {
                JSONObject(this)
            }
        } catch (ex: Exception) {
            // The error is logged here and null is returned, so the caller decides what an
            // unreadable message means.
            error(ex)
            null
        }
    }
}
