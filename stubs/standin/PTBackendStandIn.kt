// Stand-in for the PT backend's FanCam service (https://backend.example/api/): answers the overlays, fancam-config
// and event-photos requests of PTFanCamAPI from what it holds, keeps uploaded photos as event photos, and serves the
// image and video files it holds at files/<name>.
package standin

import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PTBackendStandIn(server: StandInServer) {
    /** Files served at https://backend.example/api/files/<name>. */
    val files = ConcurrentHashMap<String, ByteArray>()
    /** Overlays as file names: preview, portrait, landscape (optional). */
    val overlays = CopyOnWriteArrayList<Triple<String, String, String?>>()
    var header: String? = null
    var background: String? = null
    /** File names of the event's photos, uploads included. */
    val photos = CopyOnWriteArrayList<String>()
    /** While true, uploads are refused (500) and not kept. */
    var failUploads = false

    fun url(name: String) = "https://backend.example/api/files/$name"

    private fun asset(name: String?) = name?.let { mapOf("asset" to mapOf("fixedUrl" to url(it))) }

    init {
        server.route("/api/files/") { ex -> files[ex.requestURI.path.substringAfterLast('/')]?.let { 200 to it } }
        server.route("/api/config/MobileApp/") { ex ->
            val json = if (ex.requestURI.path.endsWith("/FanCam/Overlay")) {
                overlays.map { (p, o, l) ->
                    mapOf("previewAsset" to mapOf("fixedUrl" to url(p)), "portraitAsset" to mapOf("fixedUrl" to url(o)),
                        "landscapeAsset" to l?.let { mapOf("fixedUrl" to url(it)) })
                }
            } else {
                mapOf("overlayListTemplate" to mapOf("Header" to asset(header), "Background" to asset(background)))
            }
            200 to Gson().toJson(json).toByteArray()
        }
        server.route("/api/services/MobileApp/") { ex ->
            if (ex.requestMethod == "POST") {
                if (failUploads) return@route 500 to ByteArray(0)
                val name = "upload-${photos.size}.jpg"
                files[name] = picture(ex.requestBody.readBytes(), ex.requestHeaders.getFirst("Content-Type"))
                photos.add(name)
            }
            200 to Gson().toJson(photos.map { mapOf("imageUrl" to url(it)) }).toByteArray()
        }
    }

    /** The bytes of the multipart body's first part. */
    private fun picture(body: ByteArray, contentType: String): ByteArray {
        val text = String(body, Charsets.ISO_8859_1)
        val boundary = "--" + contentType.substringAfter("boundary=")
        val start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4
        return body.copyOfRange(start, text.indexOf("\r\n" + boundary, start))
    }
}
