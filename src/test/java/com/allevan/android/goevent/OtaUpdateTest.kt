/*
 * Runs the over-the-air update of the schedule database and images against files served from a
 * temporary folder, and checks the values the app reads before and after. Each update restarts the
 * application, runs the update service it started synchronously, and collects the local OTA
 * broadcasts. In the cases shown, there is one broadcast per task that installed something, plus a
 * final finished broadcast. Versions are stored in preferences per task, so a repeated version
 * only fetches version files. An unreachable server or a corrupt archive leaves the installed
 * schedule and its versions in place.
 */
package com.allevan.android.goevent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.goframework.manager.GOConfigManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.GOMobileHomeScreenManager
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.goframework.manager.GOUpdateManager
import com.allevan.android.goevent.goframework.manager.map.GOMapManager
import com.allevan.android.goevent.goframework.ota.GOUpdateService
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.root.GoeventApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.OtaFileStandIn
import standin.StandInServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class OtaUpdateTest {
    /**
     * The rule creates the temporary folder before each test and deletes it afterwards.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication() as GoeventApplication
    private val prefs get() = SecureSharedPreferences("goevent", app)
    /**
     * Lazy, so the folder is only created inside a test, after the rule has set up its root.
     */
    private val ota by lazy { tmp.newFolder() }

    /**
     * Four values that both the bundled and the updated schedule supply: a configuration entry,
     * text 102000, the home feature for the current time, and the number of maps.
     */
    private fun texts() = listOf(
        GOConfigManager.from(app).getString("general_date_start"), GOTextManager.from(app).getString(102000),
        GOMobileHomeScreenManager.from(app).getCurrentHomeFeature(Date()), "${GOMapManager.from(app).mapsList.size} maps"
    )

    /**
     * use closes the stream, which writes the zip's central directory; without it the archive
     * cannot be read.
     */
    private fun zip(name: String, entry: String, bytes: ByteArray) =
        ZipOutputStream(File(ota, name).outputStream()).use { it.putNextEntry(ZipEntry(entry)); it.write(bytes) }

    /** Serves version 83: a schedule with other config, text and home rows, and an images zip with one png. */
    private fun serve83() {
        File(ota, "version").writeText("83\n")
        val db = File(tmp.root, "schedule_83.sqlite")
        SQLiteDatabase.openOrCreateDatabase(db, null).use {
            // Only these tables are created, and Map stays empty, so the map count after the
            // update becomes 0.
            for (t in listOf("AppConfiguration (config_key, value)", "MobileHomeScreen (date_start, feature_url)", "Text (id, value)", "Color (name, value)", "Map (id, name, friend_finder)")) {
                it.execSQL("CREATE TABLE $t")
            }
            it.execSQL("INSERT INTO AppConfiguration VALUES ('general_date_start', '2027-01-01')")
            it.execSQL("INSERT INTO Text VALUES (102000, 'Pictures')")
            // Even with a NULL start date, the assertions below expect this row to become the home
            // feature.
            it.execSQL("INSERT INTO MobileHomeScreen VALUES (NULL, 'news')")
        }
        // The entry name carries the version, in the same pattern as the schedule_82.sqlite file
        // the app keeps for the bundled version.
        zip("schedule.zip", "schedule_83.sqlite", db.readBytes())
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", it) }
        zip("data-v83.zip", "ota_logo.png", png.toByteArray())
    }

    /** Starts the app, which starts the update, runs the update service it started; gives the OTA broadcasts sent. */
    private fun update(): List<Intent> {
        val sent = mutableListOf<Intent>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { sent += intent }
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("com.allevan.android.goevent.gcframework.action.OTA"))
        // Clearing first makes nextStartedService return the service started by this onCreate, not
        // one left over from an earlier launch.
        shadowOf(app).clearStartedServices()
        app.onCreate()
        val intent = shadowOf(app).nextStartedService
        assertEquals(GOUpdateService::class.java.name, intent.component!!.className)
        // handleIntent runs the service's work on the test thread, so the whole update finishes
        // before the next line.
        Robolectric.buildIntentService(GOUpdateService::class.java, intent).create().handleIntent()
        // LocalBroadcastManager delivers on the main looper; idling it hands the queued broadcasts
        // to the receiver before the receiver is removed.
        ShadowLooper.idleMainLooper()
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        return sent
    }

    private fun otaTypes(sent: List<Intent>) = sent.map {
        // A finished broadcast is reported as "finished"; any other is reported by its OTA type,
        // or -1 if it has none.
        if (it.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.EXTRA_OTA_FINISHED", false)) "finished"
        else it.getIntExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", -1).toString()
    }

    private fun versions() = GOUpdateService.getCurrentDatabaseVersion(app) to GOUpdateService.getCurrentImagesVersion(app)

    @Test
    fun launchUpdatesTheScheduleAndImages() {
        AppHost.start()
        val bundled = listOf("2026-03-01", "Photos", "discover", "1 maps")
        assertEquals(bundled, texts())
        assertNull(GOImageManager.from(app).getDesignColoredDrawable("ota_logo", "text", "text"))
        serve83()
        StandInServer(File("src/test/resources/standin.p12")).use { server ->
            OtaFileStandIn(server, ota)
            // When both archives are new, broadcasts for types 0, 1 and 2 come before the finished
            // one.
            assertEquals(listOf("0", "1", "2", "finished"), otaTypes(update()))
            assertEquals(listOf("2027-01-01", "Pictures", "news", "0 maps"), texts())
            assertEquals(83 to 83, versions())
            assertNotNull(GOImageManager.from(app).getDesignColoredDrawable("ota_logo", "text", "text"))
            assertTrue(prefs.getBoolean("PT_PRELOAD_SUCCESSFUL", false))
            assertTrue(GOUpdateManager.from(app).isFinished)

            // the same version again: only the version file is read
            server.requests.clear()
            assertEquals(listOf("finished"), otaTypes(update()))
            // Three requests, one version read for each of the three tasks.
            assertEquals(3, server.requests.size)
            assertTrue(server.requests.all { it.endsWith("/latest/version") })
        }
    }

    @Test
    fun eachTaskComparesTheVersionStoredUnderItsKey() {
        AppHost.start()
        texts()
        // Presets the image version to 83 and marks the preload as done, so only the schedule task
        // finds work.
        prefs.edit().putInt("current_image_version_burtonevents-2020", 83).putBoolean("PT_PRELOAD_SUCCESSFUL", true).commit()
        serve83()
        StandInServer(File("src/test/resources/standin.p12")).use { server ->
            OtaFileStandIn(server, ota)
            assertEquals(listOf("0", "finished"), otaTypes(update()))
            // The schedule task reads the version and then downloads its zip; the other two tasks
            // stop after reading the version.
            assertEquals(listOf("version", "schedule.zip", "version", "version"), server.requests.map { it.substringAfterLast('/') })
            assertEquals("Pictures", texts()[1])
        }
    }

    @Test
    fun unreachableServerOrCorruptZipKeepTheCurrentSchedule() {
        AppHost.start()
        val bundled = texts()
        // no server: every task ends in ERROR, the update still finishes
        assertEquals(listOf("finished"), otaTypes(update()))
        assertEquals(bundled, texts())
        // 82 is the bundled version for both the schedule and the images.
        assertEquals(82 to 82, versions())
        assertFalse(GOUpdateManager.from(app).hasError())

        // a corrupt schedule.zip is fatal: the update stops with an error, nothing is installed
        serve83()
        File(ota, "schedule.zip").writeText("not a zip")
        StandInServer(File("src/test/resources/standin.p12")).use { server ->
            OtaFileStandIn(server, ota)
            // Not even a finished broadcast is sent when the schedule zip cannot be read.
            assertEquals(emptyList<String>(), otaTypes(update()))
        }
        assertTrue(GOUpdateManager.from(app).hasError())
        assertFalse(GOUpdateManager.from(app).isFinished)
        assertEquals(bundled, texts())
        assertEquals(82 to 82, versions())
        // getDatabasePath points into the databases directory, where only the version 82 schedule
        // file is expected, so no version 83 file may remain.
        assertEquals(listOf("schedule_82.sqlite"), app.getDatabasePath("x").parentFile!!.list()!!.filter { it.startsWith("schedule") })
    }
}
