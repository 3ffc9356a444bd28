/*
 * Drives the main activity's left-menu routing with feature strings and checks which screen each
 * string produces and which arguments that screen receives. The activity is created lazily after
 * the app host starts. Each call to open selects a feature, drains the main looper so the fragment
 * transaction commits, and then reads the one fragment on screen. Features that start an activity
 * instead of showing a fragment are checked through the intents Robolectric records.
 */
package com.allevan.android.goevent

import android.os.Looper
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.goframework.GOBlurModalActivity
import com.allevan.android.goevent.goframework.GOSegmentedFragment
import com.allevan.android.goevent.goframework.audio.GOAudioConstants
import com.allevan.android.goevent.goframework.web.WebContentFragment
import com.allevan.android.goevent.modules.base.audio.player.full.AudioPlayerFullFragment
import com.allevan.android.goevent.modules.base.schedule.artist.ArtistsListFragment
import com.allevan.android.goevent.modules.editorial.HtmlListFragment
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeatureRoutingTest {
    /**
     * Built on first use, so AppHost.start() runs before the activity is created, and every open
     * in a test shares this one activity.
     */
    private val activity by lazy {
        AppHost.start()
        Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
    }

    /**
     * single() fails the test when the manager holds zero or several fragments, so each route must
     * replace the previous screen rather than stack on top of it.
     */
    private fun open(feature: String): Fragment {
        activity.onLeftMenuFeatureSelected(feature, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.single()
    }

    @Test
    fun opensFeaturesWithTheirArgs() {
        // The expected arguments show how the tag codes split: 100001 and 100002 become filter ids
        // 1 and 2, 100005 becomes exclude id 5, and no restricted ids are set.
        val artists = open("artists/F:100001|E:100005|X:100002")
        assertTrue(artists is ArtistsListFragment)
        val args = artists.requireArguments()
        assertArrayEquals(intArrayOf(1, 2), args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"))
        assertArrayEquals(intArrayOf(5), args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"))
        assertNull(args.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"))

        val html = open("html/42")
        assertTrue(html is WebContentFragment)
        assertEquals(42, html.requireArguments().getInt("com.allevan.android.goevent.extra.ID"))
        // The list id expected here is 1, not the 7 from the feature string.
        assertEquals(1, open("infos/7").let { assertTrue(it is HtmlListFragment); it.requireArguments().getInt("com.allevan.android.goevent.extra.LIST_ID") })
        assertTrue(open("discovers") is GOSegmentedFragment)

        // playlist has no fragment: its player opens as a blurred modal activity
        val shown = open("playlist")
        // nextStartedActivity consumes the recorded intent, so the null check further down sees
        // only activities started after this point.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GOBlurModalActivity::class.java.name, started.component!!.className)
        assertEquals(AudioPlayerFullFragment::class.java, started.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"))
        val playerArgs = started.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS")!!
        assertEquals(GOAudioConstants.AudioType.AudioTypeSoundcloud, playerArgs.getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE"))

        // an unknown feature leaves the screen as it was
        assertSame(shown, open("nosuchfeature"))
        // A null here means the unknown feature started no activity either.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
