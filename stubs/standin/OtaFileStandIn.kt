// Stand-in for the OTA file host (GOWebServiceUtils.OTA_HOST on preprod-files.app.example): serves the files of a
// folder (version, schedule.zip, data-vN.zip) by name under OTA_HOST's path.
package standin

import com.allevan.android.goevent.goframework.util.GOWebServiceUtils
import java.io.File
import java.net.URI

class OtaFileStandIn(server: StandInServer, val folder: File) {
    init {
        server.route(URI(GOWebServiceUtils.OTA_HOST).path) { ex ->
            File(folder, ex.requestURI.path.substringAfterLast('/')).takeIf { it.isFile }?.let { 200 to it.readBytes() }
        }
    }
}
