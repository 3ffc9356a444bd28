// Stand-in for the Showclix tickets service (GOWebServiceUtils.SHOWCLIX_TICKETS_URL,
// https://preprod-api.app.example/showclix/sampleevent-2020/tickets): answers an account's GET with the tickets it holds
// for that account, found by the bearer token the app sends; 401 for an account it does not know.
package standin

import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

class ShowclixStandIn(server: StandInServer) {
    class Ticket(val eventName: String, val qrCode: String, val void: Boolean = false)

    /** Each account's tickets, by the account's token. */
    val accounts = ConcurrentHashMap<String, List<Ticket>>()

    init {
        server.route("/showclix/sampleevent-2020/tickets") { ex ->
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val tickets = accounts[token ?: ""]
            when {
                ex.requestMethod != "GET" -> null
                tickets == null -> 401 to ByteArray(0)
                else -> 200 to Gson().toJson(tickets.map {
                    mapOf("event_name" to it.eventName, "qr_code" to it.qrCode, "void" to it.void)
                }).toByteArray()
            }
        }
    }
}
