package com.allevan.android.goevent.goframework.showclix

import android.content.Context
import android.util.Log
import kotlin.concurrent.thread

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

import com.allevan.android.goevent.goframework.provider.TicketsProvider
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.goframework.ticketing.Ticket
import com.allevan.android.goevent.goframework.util.GOUtils
import com.allevan.android.goevent.goframework.util.GOWebServiceUtils

/**
 * Tickets of the connected Showclix account, read from SHOWCLIX_TICKETS_URL. The last list the
 * server sent is kept and handed out when the server cannot be reached or answers with an error.
 */
class ShowclixTicketProvider(context: Context) : TicketsProvider {
    private val context = context.applicationContext
    private val client = OkHttpClient()

    private fun prefs() = SecureSharedPreferences(GOUtils.SHARED_PREFS, context)

    override fun getTickets(callback: (List<Ticket>) -> Unit) {
        thread {
            val tickets = try {
                fetchTickets()
            } catch (e: Exception) {
                Log.w(TAG, "Showclix tickets not loaded", e)
                null
            }
            callback(tickets ?: localTickets())
        }
    }

    override fun clearLocalTickets() {
        prefs().edit().remove(GOUtils.getShowclixKey()).apply()
    }

    /** Null without an account or on a server error. */
    private fun fetchTickets(): List<Ticket>? {
        val account = prefs().getString(GOUtils.getShowclixAccountInfoKey(), null) ?: return null
        val token = JSONObject(account).getString("token")
        val request = Request.Builder()
            .url(GOWebServiceUtils.SHOWCLIX_TICKETS_URL)
            .header("Authorization", "Bearer $token")
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            val json = response.body()!!.string()
            val tickets = parse(json)
            prefs().edit().putString(GOUtils.getShowclixKey(), json).apply()
            return tickets
        }
    }

    private fun localTickets(): List<Ticket> = try {
        prefs().getString(GOUtils.getShowclixKey(), null)?.let { parse(it) } ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }

    /** A JSON array of {"event_name", "qr_code", "void"}; a ticket may come without a qr code. */
    private fun parse(json: String): List<Ticket> {
        val array = JSONArray(json)
        return (0 until array.length()).map { array.getJSONObject(it) }
            .map { Ticket(it.optString("event_name"), if (it.isNull("qr_code")) null else it.getString("qr_code"), it.optBoolean("void")) }
    }

    private companion object {
        const val TAG = "ShowclixTicketProvider"
    }
}
