// Stand-in for the PT backend's device-link call (POST https://backend.example/api/device/link, LinkDeviceWorker):
// keeps each link it receives.
package standin

import com.google.gson.Gson
import java.util.concurrent.CopyOnWriteArrayList

class PTLinkStandIn(server: StandInServer) {
    /** The links received, as the posted JSON objects (EventId, QrCode, AttendeeId, DeviceId). */
    val links = CopyOnWriteArrayList<Map<*, *>>()

    init {
        server.route("/api/device/") { ex ->
            if (ex.requestMethod != "POST" || ex.requestURI.path != "/api/device/link") return@route null
            links.add(Gson().fromJson(ex.requestBody.reader().readText(), Map::class.java))
            200 to ByteArray(0)
        }
    }
}
