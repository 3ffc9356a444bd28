/*
 * Starts the app host, launches the main activity and checks that the first screen shown is the
 * discover feature, then prints every text in the window for inspection.
 */
package com.allevan.android.goevent

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launchShowsTheHomeFeature() {
        AppHost.start()
        val activity = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Idling the main looper first lets the home fragment's transaction commit, so exactly one
        // fragment is present.
        val shown = activity.supportFragmentManager.fragments.single()
        assertTrue(shown is DiscoverFragment)
        println("Home screen shows " + shown.javaClass.simpleName + ": " + texts(activity.window.decorView).joinToString(" | "))
    }

    /**
     * Collects texts depth-first. TextView is matched before ViewGroup, so views that carry text
     * are read and all other views contribute nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
