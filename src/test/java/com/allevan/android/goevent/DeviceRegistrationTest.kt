/*
 * Drives device registration end to end in Robolectric. Each test opens a registration feature
 * from the left menu and plays the page's part by calling the registered PTWebViewInterface
 * directly. It then checks what the app stores, sends to the backend and shows. The server answers
 * the app's network calls and records them in server.requests, so lookups can be counted. Each
 * test calls AppHost.start first to reset singletons and WorkManager.
 */
package com.allevan.android.goevent

import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.gcframework.util.DeviceUtils
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.goframework.sqlite.GOSQLiteProvider
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.goframework.util.GOUtils
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment
import com.allevan.android.goevent.modules.quickresponse.QRDisplayFragment
import com.allevan.android.goevent.modules.registration.DeviceIdWebviewFragment
import com.allevan.android.goevent.modules.registration.DeviceIdWebviewUtil
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptwebview.interfaces.IPTWebViewListener
import com.telrenia.module.ptwebview.support.PTWebViewInterface
import com.telrenia.module.ptwebview.types.PTWebRegData
import java.io.File
import java.time.Instant
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.AttendeeHostStandIn
import standin.PTLinkStandIn
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class DeviceRegistrationTest {
    /**
     * Getters, not stored values: each access reads the current application, which Robolectric
     * replaces for every test.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SecureSharedPreferences("goevent", ctx)

    /**
     * Idling the main looper runs the fragment transaction that the menu selection posted;
     * single() then requires exactly one fragment on screen.
     */
    private fun MainMobileActivity.open(feature: String): Fragment {
        onLeftMenuFeatureSelected(feature, 0)
        ShadowLooper.idleMainLooper()
        return supportFragmentManager.fragments.single()
    }

    /**
     * Fails with a cast error if the opened feature did not give a DeviceIdWebviewFragment.
     */
    private val Fragment.page get() = (this as DeviceIdWebviewFragment).webView!!
    /**
     * Calls the bridge as the page's script would, under the same name that PTWebViewFragment
     * registers.
     */
    private fun WebView.send(message: String) =
        (shadowOf(this).getJavascriptInterface("PTWebViewInterface") as PTWebViewInterface).sendDataToPTWebView(message)

    /**
     * Wraps fields in the PTData envelope: the fields "QrCode":"Q1" give
     * {"Type":"PTData","Data":{"QrCode":"Q1"}}.
     */
    private fun msg(data: String) = """{"Type":"PTData","Data":{$data}}"""

    @Test
    fun registersThroughThePage() {
        AppHost.start()
        StandInServer(File("src/test/resources/standin.p12")).use { server ->
            val backend = PTLinkStandIn(server)
            val attendeeHost = AttendeeHostStandIn(server)
            val id = DeviceUtils.getDeviceId(ctx)
            // The attendee host knows this device: it answers with QR code Q1 and a tag map that
            // later appears as the stored tags JSON.
            attendeeHost.attendees[id] = "Q1" to mapOf("tier" to "vip")
            // The last assertion expects two lookups by this device's token, so with this setting
            // the lookup has to be repeated once.
            attendeeHost.notReadyFor = 1
            // the device is online (WorkManager waits for a validated network)
            val cm = ctx.getSystemService(ConnectivityManager::class.java)
            val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NET_CAPABILITY_VALIDATED) }
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
            val activity = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()

            val page = activity.open("deviceidwebview/registration").page
            // The page URL carries the device id, and mixed content stays blocked.
            assertEquals("https://registration.example/reg/registration?deviceId=$id", shadowOf(page).lastLoadedUrl)
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.settings.mixedContentMode)
            // The page reports a QR code and an attendee id, the step that registers the device.
            page.send(msg(""""QrCode":"Q1","AttendeeId":"A1""""))

            // back to the last feature, which for the registered device now shows its QR code
            AppHost.await("return to the last feature") { activity.supportFragmentManager.fragments.singleOrNull() is QRDisplayFragment }
            // The link call and the tag lookup finish in background work, so both are awaited
            // before the values are read.
            AppHost.await("link and tags") { backend.links.isNotEmpty() && prefs.getString(GOUtils.getThuziTagsKey(), null) != null }
            assertTrue(DeviceIdWebviewUtil.isRegistered(ctx))
            // Exactly one link call, carrying the event id, QR code, attendee id and device id.
            assertEquals(listOf(mapOf("EventId" to "7001", "QrCode" to "Q1", "AttendeeId" to "A1", "DeviceId" to id)), backend.links)
            // The attendee id is cached under a key that includes the event id.
            assertEquals("A1", runBlocking { PTCore.core.cache.getString("attendeeId_7001") })
            assertEquals("Q1", prefs.getString(GOUtils.getQRCodeKey(), null))
            assertEquals("""{"tier":"vip"}""", prefs.getString(GOUtils.getThuziTagsKey(), null))
            assertEquals(2, server.requests.count { it == "GET /?token=$id" })
        }
    }

    @Test
    fun redirectsOnlyARegisteredDevice() {
        AppHost.start()
        StandInServer(File("src/test/resources/standin.p12")).use { server ->
            PTLinkStandIn(server)
            val id = DeviceUtils.getDeviceId(ctx)
            AttendeeHostStandIn(server).attendees[id] = "Q2" to emptyMap()
            // Text rows are written straight into the app's database before the activity starts;
            // row 102306 holds an internal link that is used below.
            SQLiteDatabase.openDatabase(GOSQLiteProvider.getDatabaseFile(ctx, 82).path, null, 0)
                .use { db -> listOf(102306 to "internal://discover", 900006 to "true").forEach { db.execSQL("INSERT OR REPLACE INTO Text VALUES (?, ?)", arrayOf(it.first, it.second)) } }
            GOTextManager.from(ctx).flush(ctx)
            val activity = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()

            // unregistered: the registration page first; bad JSON or no QR code changes nothing
            val fragment = activity.open("deviceidwebview/redirection/102305")
            val page = fragment.page
            val registration = "https://registration.example/reg/redirection?deviceId=$id"
            assertEquals(registration, shadowOf(page).lastLoadedUrl)
            page.send("{not json")
            page.send(msg(""""AttendeeId":"A2""""))
            // Gives any background work from the two messages time to post, then runs it, so any
            // effect of the messages would show before the checks.
            Thread.sleep(300)
            ShadowLooper.idleMainLooper()
            assertFalse(DeviceIdWebviewUtil.isRegistered(ctx))
            assertEquals(registration, shadowOf(page).lastLoadedUrl)
            assertSame(fragment, activity.supportFragmentManager.fragments.single())
            assertTrue(server.requests.isEmpty())

            // registering goes on to the redirection url, with the QR code filled in
            val redirect = "https://registration.example/redirect/redirection?code=Q2&deviceId=$id"
            page.send(msg(""""QrCode":"Q2","AttendeeId":"A2""""))
            AppHost.await("redirect") { shadowOf(page).lastLoadedUrl == redirect }
            // a registered device goes there at once, or straight to an internal feature
            assertEquals(redirect, shadowOf(activity.open("deviceidwebview/redirection/102305").page).lastLoadedUrl)
            // Row 102306 holds an internal link, so the feature opens DiscoverFragment instead of
            // a web page.
            assertTrue(activity.open("deviceidwebview/redirection/102306") is DiscoverFragment)
            // an url that does not parse gives no redirect, not the text "null"
            val registered = activity.open("deviceidwebview/redirection/102305") as DeviceIdWebviewFragment
            assertNull(runBlocking { registered.buildRedirectUrl("mailto:info@registration.example") })
        }
    }

    @Test
    fun bridgeReadsTheTokenExpiryAsUtc() {
        AppHost.start()
        val zone = TimeZone.getDefault()
        // A zone away from UTC makes a parser that used the default zone give a different instant.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            var received: PTWebRegData? = null
            val listener = object : IPTWebViewListener {
                override fun onWebReg(data: PTWebRegData) { received = data }
                override fun onPageLoaded(url: String) {}
                override fun onReceivedError(errorCode: Int, failingUrl: String) {}
                override fun displaySpinner() {}
                override fun dismissSpinner() {}
            }
            // The bridge is built without any web view; the listener is called on the main thread,
            // so awaitValue runs the looper until it arrives.
            PTWebViewInterface(PTCore.core.getApiForEvent(), listener)
                .sendDataToPTWebView(msg(""""QrCode":"Q1","AttendeeId":"A1","jwtTokenExpiresOn":"2026-12-17T10:00:00Z""""))
            // The trailing Z marks UTC, so the result must match Instant.parse of the same text
            // whatever the default zone is.
            assertEquals(Date.from(Instant.parse("2026-12-17T10:00:00Z")), AppHost.awaitValue("registration data") { received }.jwtExpires)
        } finally {
            // The default zone is JVM-wide, so it is put back even when an assertion fails.
            TimeZone.setDefault(zone)
        }
    }
}
