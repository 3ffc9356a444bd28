/*
 * Exercises the notifications inbox end to end. Notifications fed to the notification manager
 * appear in the inbox list, newest arrival first, and rows that carry a link can be tapped to open
 * it. Helpers open the inbox on a fresh main activity, then drain the main looper and force a
 * full-screen measure and layout, because the list only creates row views during layout. A second
 * test follows the empty and disabled states as the messaging preference changes, including the
 * round trip through the settings screen.
 */
package com.allevan.android.goevent

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.manager.GONotificationManager
import com.allevan.android.goevent.goframework.notification.model.notification.AbsNotification
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.goframework.util.GOUtils
import com.allevan.android.goevent.modules.base.settings.SettingsActivity
import com.allevan.android.goevent.root.mobile.GONotificationsListFragment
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

@RunWith(RobolectricTestRunner::class)
class NotificationsInboxTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a new activity, so calling it again after AppHost.start() reads whatever
     * the app has kept.
     */
    private fun openInbox(): View {
        val activity = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        activity.showNotificationsInbox()
        return idle(activity.supportFragmentManager.fragments.single().requireView())
    }

    private fun <V : View> idle(view: V): V {
        shadowOf(Looper.getMainLooper()).idle()
        val exactly = View.MeasureSpec.EXACTLY
        // OR-ing EXACTLY with the size gives fixed 1080 by 1920 measure specs; without this layout
        // pass the list has no child rows to inspect.
        view.measure(exactly or 1080, exactly or 1920); view.layout(0, 0, 1080, 1920)
        return view
    }

    /**
     * Works depth-first and includes the receiver itself when it matches the type.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    private fun View.texts() = all(TextView::class.java).map { it.text.toString() }

    /**
     * The 60_000L literal makes the product a Long, so the timestamp is minutesAgo minutes before
     * now, in milliseconds.
     */
    private fun receive(id: String, minutesAgo: Int, title: String, url: String?) = GONotificationManager.from(app)
        .onNotificationReceived(AbsNotification(id, System.currentTimeMillis() - minutesAgo * 60_000L, title, url))

    @Test
    fun inboxListsAndOpensReceivedNotifications() {
        AppHost.start()
        receive("1", 5, "Gates open", null)
        receive("2", 120, "Finals line-up", "https://attendee.example/finals")
        val list = openInbox().findViewById<ListView>(android.R.id.list)
        assertEquals(View.VISIBLE, list.visibility)
        // Rows follow arrival order, newest first: the item received second sits in row 0, even
        // though its timestamp is two hours old and the other item's is five minutes old.
        val (rich, plain) = (0..1).map { list.getChildAt(it) }
        assertEquals(listOf("2 hours ago", "Finals line-up"), rich.texts())
        assertEquals(listOf("5 minutes ago", "Gates open"), plain.texts())
        // Only the row with a URL is enabled and shows a visible image.
        assertTrue(rich.isEnabled && rich.all(ImageView::class.java).any { it.visibility == View.VISIBLE })
        assertFalse(plain.isEnabled || plain.all(ImageView::class.java).any { it.visibility == View.VISIBLE })

        list.performItemClick(rich, 0, 0)
        // The click starts a view intent from the application context, which Robolectric records.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://attendee.example/finals", opened.dataString)

        receive("3", 0, "Shuttle leaving", null)
        idle(list)
        // After another layout pass, the same list shows the new item at the top without the inbox
        // being reopened.
        assertEquals(3, list.count)
        assertEquals("Shuttle leaving", list.getChildAt(0).texts()[1])
        // the rich item, now in the plain item's reused cell, can still be tapped
        assertTrue(list.getChildAt(1).isEnabled)

        // a changed history gives the list a new adapter, which later notifications reach
        FragmentManager.findFragment<GONotificationsListFragment>(list).onHistoryChanged()
        receive("4", 0, "Doors closing", null)
        idle(list)
        assertEquals(4, list.count)

        // the received notifications are kept: a restarted app lists them again
        AppHost.start()
        assertEquals(4, openInbox().findViewById<ListView>(android.R.id.list).count)
    }

    @Test
    fun emptyAndDisabledStatesFollowTheSetting() {
        AppHost.start()
        // With no notifications received, the stateful view is shown in place of the hidden list.
        val inbox = openInbox()
        val stateful = inbox.findViewById<StatefulView>(R.id.stateful_view)
        assertEquals(View.VISIBLE, stateful.visibility)
        assertEquals(View.GONE, inbox.findViewById<View>(android.R.id.list).visibility)
        assertEquals(listOf("No notifications", "Notifications you receive appear here"), stateful.texts())

        // Writing the preference is enough: after idling, the open inbox shows the off state
        // without being reopened.
        SecureSharedPreferences(GOUtils.getMessagingPrefs(), app).putBoolean(GOUtils.getNotification(), false)
        idle(inbox)
        assertEquals(listOf("Notifications are off", "Turn them on in the settings"), stateful.texts())

        // the error subtitle links to the settings, whose switch turns notifications back on
        val link = stateful.all(TextView::class.java).last()
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        val settingsIntent = shadowOf(app).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, settingsIntent.component!!.className)
        // The settings activity is built from the intent the link started. Its switch reflects the
        // stored off value before the click turns notifications on.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, settingsIntent).setup().get()
        settings.findViewById<Switch>(R.id.notifications_switch).apply { assertFalse(isChecked) }.performClick()
        idle(inbox)
        assertEquals(listOf("No notifications", "Notifications you receive appear here"), stateful.texts())
    }
}
