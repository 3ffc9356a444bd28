// Stand-in for the attendee host (text 100013, https://attendee.example/?token=<device id>, ThuziAttendeesEndpoint):
// answers the QR code and tags of the attendee it holds for the device token, 404 otherwise.
package standin

import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

class AttendeeHostStandIn(server: StandInServer) {
    /** Attendees by device token: QR code and tags. */
    val attendees = ConcurrentHashMap<String, Pair<String, Map<String, String>>>()
    /** How many of the next requests still get 404, as while the attendee's data is not ready. */
    @Volatile var notReadyFor = 0

    init {
        server.route("/") { ex ->
            val token = ex.requestURI.query?.split('&')?.find { it.startsWith("token=") }?.substringAfter('=')
            val attendee = attendees[token]
            if (attendee == null || notReadyFor-- > 0) null
            else 200 to Gson().toJson(mapOf("qr" to attendee.first, "tags" to attendee.second)).toByteArray()
        }
    }
}
