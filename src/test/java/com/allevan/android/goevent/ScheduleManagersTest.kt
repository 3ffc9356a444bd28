/*
 * Checks that GOConfigManager and GOMobileHomeScreenManager answer from a schedule database.
 * schedule starts AppHost and then writes database 90 with AppConfiguration and MobileHomeScreen
 * rows. It then records 90 as the current database version under the key PreloadTest also uses.
 * Unlike PreloadTest, AppHost starts before the file is written, so the managers must find the
 * rows when from(app) is called rather than at startup. The tests pin value parsing, period
 * selection and the choice of home feature by date.
 */
package com.allevan.android.goevent

import android.database.sqlite.SQLiteDatabase
import com.allevan.android.goevent.derivation.Constants
import com.allevan.android.goevent.gcframework.sqlite.GCSQLiteUtils
import com.allevan.android.goevent.goframework.manager.GOConfigManager
import com.allevan.android.goevent.goframework.manager.GOMobileHomeScreenManager
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.goframework.sqlite.GOSQLiteProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ScheduleManagersTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Locale.US keeps the digits and the format the same whatever the device locale.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /** Installs a schedule database of version 90 holding the given rows, as an update would. */
    private fun schedule(config: Map<String, String?>, home: List<Pair<String?, String>>) {
        AppHost.start()
        SQLiteDatabase.openOrCreateDatabase(GOSQLiteProvider.getDatabaseFile(app, 90), null).use { db ->
            db.execSQL("CREATE TABLE AppConfiguration (config_key TEXT, value TEXT)")
            db.execSQL("CREATE TABLE MobileHomeScreen (date_start TEXT, feature_url TEXT)")
            // Values may be null and are then stored as SQL NULL.
            config.forEach { (k, v) -> db.execSQL("INSERT INTO AppConfiguration VALUES (?, ?)", arrayOf(k, v)) }
            // A null date is inserted as a row with no date_start.
            home.forEach { (d, f) -> db.execSQL("INSERT INTO MobileHomeScreen VALUES (?, ?)", arrayOf(d, f)) }
        }
        SecureSharedPreferences("goevent", app).edit().putInt("current_database_version_burtonevents-2020", 90).commit()
    }

    @Test
    fun configAndHomeScreenAnswerFromTheScheduleDatabase() {
        val today = Date()
        // Start and end are both today, which the first assertion expects to be During.
        schedule(
            mapOf(
                "general_date_start" to day.format(today), "general_date_end" to day.format(today),
                "discover_sortorder" to "1", "discover_venue_sortorder" to "99", "token" to "#ab\$c", "flag" to "TRUE", "empty" to ""
            ),
            listOf("2026-01-01 00:00:00" to "maps", "2026-06-01 00:00:00" to "shows", null to "news")
        )
        val config = GOConfigManager.from(app)
        assertEquals(Constants.GOSchedulePeriod.During, config.currentPeriod)
        // "1" selects values()[1], while the out-of-range "99" falls back to Random.
        assertEquals(Constants.DiscoverSortMode.values()[1], config.discoverSortMode)
        assertEquals(Constants.DiscoverSortMode.Random, config.venueDiscoverSortMode)
        // "#ab$c" comes back as "abc", with # and $ removed.
        assertEquals("abc", config.getToken("token"))
        assertTrue(config.getBoolean("flag"))
        // An empty value reads as null, and a key with no row at all reads as 0 from getInt.
        assertNull(config.getString("empty"))
        assertEquals(0, config.getInt("missing"))

        val home = GOMobileHomeScreenManager.from(app)
        // The latest dated entry before 1 March 2026 is 1 January, which gives maps.
        assertEquals("maps", home.getCurrentHomeFeature(time.parse("2026-03-01 12:00:00")))
        // an entry dated exactly now is not used yet
        assertEquals("maps", home.getCurrentHomeFeature(time.parse("2026-06-01 00:00:00")))
        assertEquals("shows", home.getCurrentHomeFeature(time.parse("2026-07-01 00:00:00")))
        // A date before every dated entry falls to the undated row, news.
        assertEquals("news", home.getCurrentHomeFeature(time.parse("2025-12-01 00:00:00")))
    }

    @Test
    fun periodBoundsAndDefaults() {
        schedule(mapOf("general_date_start" to "2026-03-01", "general_date_end" to "2026-03-08"), emptyList())
        val config = GOConfigManager.from(app)
        val start = GCSQLiteUtils.dateFromSQLiteDate("2026-03-01")
        val end = GCSQLiteUtils.dateFromSQLiteDate("2026-03-08")
        // A null start bound gives Unknown whatever the offsets.
        assertEquals(Constants.GOSchedulePeriod.Unknown, config.getGenericCurrentPeriod(null, end, 0, 0))
        // the end bound counts one day later than configured: the 8th is still During on the 9th
        assertEquals(Constants.GOSchedulePeriod.After, config.getGenericCurrentPeriod(start, end, -400, -400))
        // With the same bounds, offsets of -400 give After and 400 give Before.
        assertEquals(Constants.GOSchedulePeriod.Before, config.getGenericCurrentPeriod(start, end, 400, 400))
        // no rows at all: the first feature of the fixed list
        assertEquals("discover", GOMobileHomeScreenManager.from(app).getCurrentHomeFeature(Date()))
        // A date string is not a true boolean; only the "TRUE" row above read as true.
        assertFalse(config.getBoolean("general_date_start"))
    }
}
