/*
 * Opens module features hosted in PTGOFragment and checks the screen each one places in its
 * ptfragment container, using text rows as module parameters. Texts are added by copying the
 * current schedule database into a version 90 file, writing rows into that copy, and recording
 * version 90 before the app host restarts. The first test follows the web view module through
 * registration to loading its URL. The second covers module parameters, deeplink handling,
 * deeplink mappings and preload lookup.
 */
package com.allevan.android.goevent

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.goframework.sqlite.GOSQLiteProvider
import com.allevan.android.goevent.modules.registration.DeviceIdWebviewFragment
import com.allevan.android.goevent.modules.registration.DeviceIdWebviewUtil
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.telrenia.PTGOFactory
import com.telrenia.PTGOFragment
import com.telrenia.module.eventpass.support.PTEventPassPreload
import com.telrenia.module.fancammodule.camera.overlaylist.PTOverlayListFragment
import com.telrenia.module.fancammodule.gallery.PTGalleryPagerFragment
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptwebview.support.PTWebViewInterface
import com.telrenia.module.ptwebview.types.PTWebRegData
import com.telrenia.module.standin.PTStandInFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PTModuleScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the activity is built only at the first open, after texts has installed the
     * database.
     */
    private val activity by lazy { Robolectric.buildActivity(MainMobileActivity::class.java).setup().get() }

    /** Installs schedule database version 90: the bundled texts with these added, as an update would. */
    private fun texts(vararg texts: Pair<Int, String>) {
        AppHost.start()
        val file = GOSQLiteProvider.getDatabaseFile(app, 90)
        // VACUUM INTO writes a full copy of the open database to the new file, and the provider's
        // database is closed afterwards.
        GOSQLiteProvider.getInstance(app).database.apply { execSQL("VACUUM INTO ?", arrayOf(file.path)) }.close()
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            texts.forEach { db.execSQL("INSERT OR REPLACE INTO Text VALUES (?, ?)", arrayOf(it.first, it.second)) }
        }
        SecureSharedPreferences("goevent", app).edit().putInt("current_database_version_burtonevents-2020", 90).commit()
        AppHost.start()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(feature: String): PTGOFragment {
        activity.onLeftMenuFeatureSelected(feature, 0)
        idle()
        // Other fragments may also sit in the manager, so only the single PTGOFragment is taken.
        return activity.supportFragmentManager.fragments.filterIsInstance<PTGOFragment>().single()
    }

    /**
     * Null when the module placed no fragment in the container.
     */
    private val PTGOFragment.screen: Fragment? get() = childFragmentManager.findFragmentById(R.id.ptfragment)

    @Test
    fun webViewModuleAsksForRegistrationThenLoadsTheUrlWithTheQrCode() {
        texts(813201 to "https://attendee.example/pass?code={qrCode}")
        // Text 813201 holds a URL template with a {qrCode} placeholder; before registration, the
        // module shows the registration page instead.
        val registration = open("ptthuziwebview/813201").screen as DeviceIdWebviewFragment
        // the registration page posts the attendee's data through its bridge
        (shadowOf(registration.webView).getJavascriptInterface("PTWebViewInterface") as PTWebViewInterface)
            .sendDataToPTWebView("""{"Type":"PTData","Data":{"QrCode":"Q1","AttendeeId":"A1"}}""")
        // Waits until the data passed through the bridge has been stored as a registration.
        AppHost.await("registration") { DeviceIdWebviewUtil.isRegistered(app) }

        val web = open("ptthuziwebview/813201").screen!!.requireView() as WebView
        // The placeholder is filled with the QR code Q1 from the registration data.
        assertEquals("https://attendee.example/pass?code=Q1", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun moduleParamsDeeplinksAndMappings() {
        val pass = "https://app.example/eventpass/badge/5?platformEventId=7"
        texts(813099 to "10,11", 813010 to pass, 813011 to " ")
        // Registers directly with a QR code and an attendee id, without the registration page.
        DeviceIdWebviewUtil.handleJsData(app, PTWebRegData("Q1", "A1", null, null, null))

        assertTrue(open("ptthuzifancam").screen is PTGalleryPagerFragment)
        assertTrue(open("ptthuzifancam/overlays").screen is PTOverlayListFragment)
        // a survey needs two params: without them the module gives no screen
        assertNull(open("ptthuzisurvey/1").screen)
        // 813… params are text ids
        val badge = open("ptthuzibadge/813020")
        assertEquals("badges\neventId: null\nconfigId: eventpass-1", (badge.screen!!.requireView() as TextView).text)
        // an unknown module leaves the screen as it was
        assertSame(badge, open("ptthuzinosuchmodule"))

        // mappings: keys of text 813099, deeplinks in 813000+key, blank ones dropped
        assertEquals(listOf(pass), PTCore.core.deeplinkHandler().mappingsLinksList())
        assertTrue(badge.onDeeplinkFound(Uri.parse(pass), null))
        idle()
        val found = badge.screen as PTStandInFragment
        // Module config id 5 comes from the link's path, and event id 7 comes from its
        // platformEventId query parameter.
        assertEquals("eventpass/badge\neventId: 7\nmoduleConfigId: 5\nmoduleId: null", (found.requireView() as TextView).text)
        // no module, or no platformEventId: the screen stays
        badge.onDeeplinkFound(Uri.parse("https://app.example/nosuch/5?platformEventId=7"), null)
        badge.onDeeplinkFound(Uri.parse("https://app.example/badges/5"), null)
        idle()
        // Neither of the two links replaced the fragment on screen.
        assertSame(found, badge.screen)

        val factory = PTGOFactory.from(app)
        // Both event pass paths, badge and scanner, yield an event pass preload, while a link to
        // another module yields null.
        assertTrue(factory.getPreloadFromDeeplinkOrNull(pass) is PTEventPassPreload)
        assertTrue(factory.getPreloadFromDeeplinkOrNull("https://app.example/eventpass/scanner/5?platformEventId=7") is PTEventPassPreload)
        assertNull(factory.getPreloadFromDeeplinkOrNull("https://app.example/scantowin/5?platformEventId=7"))
    }
}
