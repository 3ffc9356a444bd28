/*
 * Runs GOPTPreloadTask under Robolectric against a local HTTPS server, and also checks
 * PTVideoLoader. The call order is serve, then start, then task().run(). serve registers the OTA
 * version route and fills the PT backend's files, overlays and photos. start writes schedule
 * database 90 whose text rows list the deeplinks, stores the database and image versions in
 * SecureSharedPreferences, and starts AppHost. The assertions count the request lines the server
 * records, so each test's new server starts from zero requests. The mutable version field is read
 * on every request, so changing it between runs serves a new OTA version.
 */
package com.allevan.android.goevent

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import com.allevan.android.goevent.goframework.ota.GOAbstractUpdaterTask.Result
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.goframework.sqlite.GOSQLiteProvider
import com.allevan.android.goevent.goframework.util.GOWebServiceUtils
import com.telrenia.GOPTPreloadTask
import com.telrenia.module.ptcore.media.PTMediaView
import com.telrenia.module.ptcore.media.PTVideoLoader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.PTBackendStandIn
import standin.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreloadTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read builds a new SecureSharedPreferences named "goevent"; the tests read
     * the flags the task writes through that same name.
     */
    private val prefs get() = SecureSharedPreferences("goevent", app)
    /**
     * The %s takes the fancam id; 7001 equals the value stored under text 813003 and the eventId
     * the first test expects in the FanCam request.
     */
    private val link = "https://deeplink.example/ptthuzifancam/%s?platformEventId=7001"
    /**
     * Changing this is enough to publish a new version, because the route at serve reads it on
     * each request.
     */
    private var version = "5"

    /** The stand-ins: the OTA version file, and the PT backend holding one fancam template and one photo. */
    private fun serve(server: StandInServer) = PTBackendStandIn(server).apply {
        // Answers with the bytes of the current version string, for example "5", and "6" after the
        // second test changes it.
        server.route("/sampleevent/") { 200 to version.toByteArray() }
        // Six files, each holding its own name as bytes; the second test's file count of 6 is
        // these six.
        listOf("pre", "por", "land", "head", "bg", "photo").forEach { files["$it.png"] = it.toByteArray() }
        // One overlay: preview pre.png, portrait por.png, landscape land.png.
        overlays.add(Triple("pre.png", "por.png", "land.png"))
        header = "head.png"
        background = "bg.png"
        photos.add("photo.png")
    }

    /** Installs schedule database 90 whose texts map the deeplinks (keys 60, 61...), with images version 5, then starts. */
    private fun start(vararg deeplinks: String) {
        // mkdirs first, so openOrCreateDatabase does not fail on a missing folder.
        val file = GOSQLiteProvider.getDatabaseFile(app, 90).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE Text (id INTEGER PRIMARY KEY, value TEXT)")
            // For two deeplinks this gives 813099 = "60,61", 813060 = first link and 813061 =
            // second link.
            val texts = mapOf(813001 to "pt-app-1", 813003 to "7001", 813099 to deeplinks.indices.joinToString(",") { "${60 + it}" }) +
                deeplinks.mapIndexed { i, d -> 813060 + i to d }
            texts.forEach { (id, v) -> db.execSQL("INSERT INTO Text VALUES (?, ?)", arrayOf(id, v)) }
        }
        // commit writes synchronously, so version 90 matches the file above before AppHost.start
        // reads it. Image version 5 equals the version served at first.
        prefs.edit().putInt("current_database_version_burtonevents-2020", 90).putInt("current_image_version_burtonevents-2020", 5).commit()
        AppHost.start()
    }

    /**
     * Each call builds a new task, so the second run keeps no state from the first except what was
     * stored in prefs or caches.
     */
    private fun task() = GOPTPreloadTask(
        app, GOWebServiceUtils.OTA_PATH_FILE_VERSION, GOWebServiceUtils.OTA_PATH_FILE_DATA_ZIP_FORMAT, "current_image_version_burtonevents-2020"
    )

    /**
     * Counts the recorded request lines, such as "GET /path", that contain part.
     */
    private fun StandInServer.count(part: String) = requests.count { part in it }

    @Test
    fun preloadTaskFetchesTheFancamContentAndEachImageOnce() = StandInServer(File("src/test/resources/standin.p12")).use { server ->
        val backend = serve(server)
        start(link.format("fancam-1"))
        assertEquals(Result.DONE, task().run())
        assertEquals(1, server.count("/FanCam/fancam-1?eventId=7001"))
        assertEquals(1, server.count("/Event/7001/Photo"))
        // Comparing sorted lists rather than sets makes any file fetched twice, or not at all,
        // fail.
        assertEquals(backend.files.keys.map { "GET /api/files/$it" }.sorted(), server.requests.filter { "/files/" in it }.sorted())
        assertTrue(prefs.getBoolean("PT_PRELOAD_SUCCESSFUL", false))

        // Marks where the second run's requests begin.
        val seen = server.requests.size
        assertEquals(Result.NOTHING_TO_DO, task().run())
        // With the flag set and the version unchanged, the only request is the version file.
        assertEquals(listOf("GET /sampleevent/2020/YOUR_OTA_KEY/latest/version"), server.requests.drop(seen))
    }

    @Test
    fun aFailingPreloadIsLoggedTheOthersRunAndANewVersionPreloadsAgain() = StandInServer(File("src/test/resources/standin.p12")).use { server ->
        serve(server)
        // A null answer for this fancam, which the log check below expects to surface as a 404.
        server.route("/api/config/MobileApp/pt-app-1/FanCam/missing") { null }
        start(link.format("missing"), link.format("fancam-1"))
        assertEquals(Result.DONE, task().run())
        assertTrue(ShadowLog.getLogsForTag("PT").any { it.msg.startsWith("Preload failure") && "404" in it.msg })
        // All six files still load, so one failed preload does not stop the other.
        assertEquals(6, server.count("/files/"))
        assertTrue(prefs.getBoolean("PT_PRELOAD_SUCCESSFUL", false))

        // a new version drops the flag and preloads again; the images come from Glide's cache
        version = "6"
        assertEquals(Result.DONE, task().run())
        assertEquals(2, server.count("/FanCam/fancam-1?"))
        // Still 6 because the second run takes the images from cache, while its FanCam config
        // count rises to 2.
        assertEquals(6, server.count("/files/"))
        assertTrue(prefs.getBoolean("PT_PRELOAD_SUCCESSFUL", false))
    }

    @Test
    fun videoLoaderReturnsTheDownloadedFileAndShowsIt() = StandInServer(File("src/test/resources/standin.p12")).use { server ->
        val backend = PTBackendStandIn(server)
        // Byte values 0 to 255 repeating, since toByte wraps 256 to 0.
        backend.files["clip.mp4"] = ByteArray(4096) { it.toByte() }
        AppHost.start()
        var shown: Uri? = null
        val view = object : PTMediaView {
            override fun showVideo(uri: Uri) { shown = uri }
        }
        // runBlocking because load suspends.
        val file = runBlocking { PTVideoLoader(app).load(Uri.parse(backend.url("clip.mp4")), view) }
        // Runs whatever is queued on the main looper, so a posted showVideo call has happened
        // before shown is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertArrayEquals(backend.files["clip.mp4"], file.readBytes())
        assertEquals(Uri.fromFile(file), shown)
    }
}
