/*
 * Drives the Showclix tickets feature of MainMobileActivity under Robolectric against a server
 * whose Showclix account ticket lists are set per token. The controller is lazy, so AppHost starts
 * and the activity is built only on first use, after the test has registered its accounts. open
 * stores the account token in SecureSharedPreferences and only then selects the feature. It waits
 * until the loading panel is gone and hands back the activity. The tests cover how tickets show in
 * the pager, the empty state for an account with no tickets or an unknown token, and that removing
 * the account info leads back to the login fragment.
 */
package com.allevan.android.goevent

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.goframework.showclix.ShowclixLoginFragment
import com.allevan.android.goevent.goframework.util.GOUtils
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ShowclixStandIn
import standin.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShowclixTicketsTest {
    private val prefs by lazy { SecureSharedPreferences("goevent", RuntimeEnvironment.getApplication()) }
    /**
     * Lazy, so the server routes exist before the app first starts.
     */
    private val controller by lazy {
        AppHost.start()
        Robolectric.buildActivity(MainMobileActivity::class.java).setup()
    }

    /** Opens the feature as the account with [token] and waits for the tickets' answer. */
    private fun open(token: String): MainMobileActivity {
        // commit makes the token readable before the feature is selected on the next lines.
        prefs.edit().putString(GOUtils.getShowclixAccountInfoKey(), """{"token":"$token"}""").commit()
        val activity = controller.get()
        activity.onLeftMenuFeatureSelected("showclix_tickets", 0)
        // The safe call means a missing loading panel keeps the wait going, since null never
        // equals GONE.
        AppHost.await("tickets loaded") { activity.findViewById<View>(R.id.loading_panel)?.visibility == View.GONE }
        return activity
    }

    private fun visible(activity: MainMobileActivity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsTheAccountTicketsInAPager() = StandInServer(File("src/test/resources/standin.p12")).use { server ->
        ShowclixStandIn(server).accounts["tok-1"] = listOf(
            ShowclixStandIn.Ticket("Day pass", "QR-111"), ShowclixStandIn.Ticket("Weekend pass", "QR-222", void = true),
            ShowclixStandIn.Ticket("Parking", ""))
        val activity = open("tok-1")
        assertTrue(visible(activity, R.id.tickets_layout))
        val pager = activity.findViewById<ViewPager2>(R.id.tickets_pager)
        // ViewPager2's first child is its RecyclerView, which gives access to each page's view
        // holder.
        val pages = pager.getChildAt(0) as RecyclerView
        // Each page is selected without animation before its holder is looked up. Each page gives
        // its name, its code, its void banner visibility, and whether its QR image holds a bitmap.
        val shown = (0..2).map { pager.setCurrentItem(it, false); pages.findViewHolderForAdapterPosition(it)!!.itemView }.map { page ->
            listOf(page.findViewById<TextView>(R.id.event_name).text, page.findViewById<TextView>(R.id.qrcode_value).text,
                page.findViewById<View>(R.id.void_banner).visibility,
                (page.findViewById<ImageView>(R.id.qrcode_image).drawable as? BitmapDrawable)?.bitmap != null)
        }
        // a ticket without a code shows no QR image
        assertEquals(listOf(listOf("Day pass", "QR-111", View.GONE, true), listOf("Weekend pass", "QR-222", View.VISIBLE, true),
            listOf("Parking", "", View.GONE, false)), shown)

        pager.setCurrentItem(0, false)
        val dots = activity.findViewById<DotPageIndicatorView>(R.id.ticket_page_indicator)
        // Three tickets give three dots, with the first one current.
        assertEquals(3 to 0, dots.dotsCount to dots.currentDotIndex)
        pager.setCurrentItem(1, false)
        assertEquals(1, dots.currentDotIndex)
    }

    @Test
    fun noTicketsOrAServerErrorShowTheEmptyState() = StandInServer(File("src/test/resources/standin.p12")).use { server ->
        ShowclixStandIn(server).accounts["tok-empty"] = emptyList()
        // Both tokens reuse one activity, because the lazy controller is built once per test
        // instance.
        for (token in listOf("tok-empty", "tok-unknown")) {
            val activity = open(token)
            assertTrue(visible(activity, R.id.empty_tickets_layout))
            assertFalse(visible(activity, R.id.tickets_layout))
            // The empty state still offers the account link.
            assertEquals("My account", activity.findViewById<TextView>(R.id.my_account_link).text.toString())
        }
    }

    @Test
    fun signingOutClearsTheTicketsAndShowsLogin() = StandInServer(File("src/test/resources/standin.p12")).use { server ->
        ShowclixStandIn(server).accounts["tok-1"] = listOf(ShowclixStandIn.Ticket("Day pass", "QR-111"))
        open("tok-1")
        // open wrote only the account info key, so a value under getShowclixKey was written by the
        // app itself.
        assertTrue(prefs.contains(GOUtils.getShowclixKey()))

        prefs.edit().remove(GOUtils.getShowclixAccountInfoKey()).commit()
        // Cycles the activity and drains the main looper, so the removed account info is acted on
        // before the checks.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prefs.contains(GOUtils.getShowclixKey()))
        // single fails unless exactly one fragment is present.
        val login = controller.get().supportFragmentManager.fragments.single()
        assertTrue(login is ShowclixLoginFragment)
        assertEquals("showclix_tickets", login.requireArguments().getString("feature_after_login"))
    }
}
