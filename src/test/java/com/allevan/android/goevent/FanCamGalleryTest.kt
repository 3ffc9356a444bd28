/*
 * Tests the fan-cam gallery in Robolectric. Photos served by the backend and image files in the
 * app's work folder feed three tabs. The tests check what each tab lists, what tapping a row
 * opens, the list and grid styles, the camera button and the empty state. openGallery registers
 * the device and opens the feature, tab selects a tab and waits for its rows, and tap clicks a row
 * and reads the PTPhoto handed to the review activity.
 */
package com.allevan.android.goevent

import android.graphics.Bitmap
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.modules.registration.DeviceIdWebviewUtil
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.google.android.material.tabs.TabLayout
import com.telrenia.PTGOFragment
import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.camera.overlaylist.PTOverlayListActivity
import com.telrenia.module.fancammodule.camera.review.PTPhotoReviewActivity
import com.telrenia.module.fancammodule.defaultDir
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptwebview.types.PTWebRegData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.PTBackendStandIn
import standin.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

/** A geocoder without network: every lookup fails. */
@Implements(Geocoder::class)
class ShadowOfflineGeocoder {
    /**
     * Replaces Geocoder.getFromLocation. Throwing IOException, the failure it declares for a
     * lookup, sends the app down its error path for the photo tagged with a place.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = throw IOException("no network")
}

@RunWith(RobolectricTestRunner::class)
class FanCamGalleryTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Set by openGallery; tab and tap read it, so openGallery has to run first in each test.
     */
    private lateinit var activity: MainMobileActivity

    /**
     * Encodes an 8 by 8 bitmap of one color; the quality 90 only matters for JPEG, because PNG is
     * lossless.
     */
    private fun image(format: Bitmap.CompressFormat, color: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(format, 90, it)
    }.toByteArray()

    /** Registers the device, opens "ptthuzifancam" from the menu and gives the gallery pager once it shows. */
    private fun openGallery(): Fragment {
        AppHost.start()
        // Registers the device directly, without a page, with only a QR code and an attendee id.
        DeviceIdWebviewUtil.handleJsData(ctx, PTWebRegData("Q1", "A1", null, null, null))
        activity = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        activity.onLeftMenuFeatureSelected("ptthuzifancam", 0)
        // Waits for the single PTGOFragment to hold its child, the gallery pager.
        return AppHost.awaitValue("gallery") { activity.supportFragmentManager.fragments.filterIsInstance<PTGOFragment>().single().childFragmentManager.fragments.singleOrNull() }
    }

    /** Selects tab [i] and gives its list once its photos have arrived. */
    private fun tab(pager: Fragment, i: Int, count: Int): RecyclerView {
        pager.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)!!.select()
        return AppHost.awaitValue("tab $i with $count photos") {
            // Tab fragments are found by the tag f plus their item id, the tag ViewPager2's
            // FragmentStateAdapter gives them. The list is returned only once its adapter holds
            // count items and at least one row is laid out.
            activity.supportFragmentManager.findFragmentByTag("f$i")?.view?.findViewById<RecyclerView>(R.id.recycler_view)
                ?.takeIf { it.adapter?.itemCount == count && it.childCount > 0 }
        }
    }

    private fun RecyclerView.tap(i: Int): PTPhoto {
        scrollToPosition(i)
        AppHost.awaitValue("row $i") { layoutManager!!.findViewByPosition(i) }.performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so each tap checks only
        // the activity its own click started.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PTPhotoReviewActivity::class.java.name, started.component!!.className)
        return started.getParcelableExtra("photo")!!
    }

    /**
     * A one-element set means all laid-out rows agree on the details view's visibility.
     */
    private fun RecyclerView.details() = (0 until childCount).map { getChildAt(it).findViewById<View>(R.id.photo_details).visibility }.toSet()

    @Test
    @Config(shadows = [ShadowOfflineGeocoder::class])
    fun galleryShowsEventPhotosThenMine() {
        StandInServer(File("src/test/resources/standin.p12")).use { server ->
            val backend = PTBackendStandIn(server)
            listOf("a.png" to Color.RED, "b.png" to Color.BLUE).forEach { (name, c) ->
                backend.files[name] = image(Bitmap.CompressFormat.PNG, c); backend.photos += name
            }
            val dir = defaultDir(ctx).apply { mkdirs() }
            File(dir, "mine.jpg").writeBytes(image(Bitmap.CompressFormat.JPEG, Color.GREEN))
            File(dir, "mine.png").writeBytes(image(Bitmap.CompressFormat.PNG, Color.YELLOW))
            // a photo with a place, which the offline geocoder cannot name
            ExifInterface(File(dir, "mine.jpg").path).apply { setLatLong(44.47, -73.21); saveAttributes() }

            val pager = openGallery()
            val tabs = pager.requireView().findViewById<TabLayout>(R.id.tab_layout)
            assertEquals(listOf("All", "On site", "Taken by me"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
            // Tab 0 lists all four photos: the two from the backend and the two files.
            val all = tab(pager, 0, 4)
            // Waits until every laid-out row shows a drawable, so the image loads, including the
            // request for a.png, have run.
            AppHost.awaitValue("images shown") { (0 until all.childCount).all { all.getChildAt(it).findViewById<ImageView>(R.id.image_view).drawable != null }.takeIf { it } }
            assertTrue(server.requests.contains("GET /api/files/a.png"))
            // Backend photos come first, in the backend's order, as URL images. The files follow
            // in an order the check leaves open by comparing sets.
            assertEquals(listOf(backend.url("a.png"), backend.url("b.png")), (0..1).map { (all.tap(it).image as PTImage.FromUrl).url })
            assertEquals(setOf("mine.jpg", "mine.png"), (2..3).map { all.tap(it).file!!.name }.toSet())
        }
    }

    @Test
    fun tabsFilterStyleSwitchesAndButtonsOpenScreens() {
        StandInServer(File("src/test/resources/standin.p12")).use { server ->
            val backend = PTBackendStandIn(server)
            // One photo on the backend and one file in the work folder, so tabs 1 and 2 each start
            // with one row.
            backend.files["a.png"] = image(Bitmap.CompressFormat.PNG, Color.RED); backend.photos += "a.png"
            val dir = defaultDir(ctx).apply { mkdirs() }
            File(dir, "mine.jpg").writeBytes(image(Bitmap.CompressFormat.JPEG, Color.GREEN))
            val pager = openGallery()

            // Tab 1 holds only the backend photo, as a URL image.
            assertTrue(tab(pager, 1, 1).tap(0).image is PTImage.FromUrl)
            val mine = tab(pager, 2, 1)
            assertEquals("mine.jpg", mine.tap(0).file!!.name)
            // A photo written into the work folder shows up (written aside, then moved in whole).
            File(dir, "new.tmp").apply { writeBytes(image(Bitmap.CompressFormat.PNG, Color.BLUE)) }.renameTo(File(dir, "new.png"))
            // Tab 2 now has two rows, mine.jpg and new.png.
            val mineNow = tab(pager, 2, 2)
            assertEquals(setOf("mine.jpg", "new.png"), (0..1).map { mineNow.tap(it).file!!.name }.toSet())
            // the list style shows each photo's details
            assertEquals(setOf(View.VISIBLE), mineNow.details())

            val style = pager.requireView().findViewById<ImageButton>(R.id.btn_gallery_style)
            // The style button toggles: first to a three-column grid that hides the details, then
            // back to the list.
            style.performClick()
            AppHost.awaitValue("grid") { (mineNow.layoutManager as? GridLayoutManager)?.takeIf { mineNow.details() == setOf(View.GONE) } }
            assertEquals(3, (mineNow.layoutManager as GridLayoutManager).spanCount)
            style.performClick()
            AppHost.awaitValue("list") { mineNow.takeIf { it.layoutManager !is GridLayoutManager && it.details() == setOf(View.VISIBLE) } }

            // The camera button on tab 2 opens the overlay list and passes the work folder as the
            // dir extra.
            activity.supportFragmentManager.findFragmentByTag("f2")!!.requireView().findViewById<View>(R.id.btn_camera).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(PTOverlayListActivity::class.java.name, started.component!!.className)
            assertEquals(dir, started.getSerializableExtra("dir"))

            // a tab whose view is rebuilt still follows the work folder
            val mineTab = activity.supportFragmentManager.findFragmentByTag("f2")!!
            // commitNow detaches and attaches at once, so the tab's view is rebuilt before the
            // next file is written.
            activity.supportFragmentManager.beginTransaction().detach(mineTab).commitNow()
            activity.supportFragmentManager.beginTransaction().attach(mineTab).commitNow()
            File(dir, "next.tmp").apply { writeBytes(image(Bitmap.CompressFormat.PNG, Color.BLACK)) }.renameTo(File(dir, "next.png"))
            // Three files now: mine.jpg, new.png and next.png.
            AppHost.await("rebuilt tab with 3 photos") { mineTab.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 3 }
        }
    }

    @Test
    fun noPhotosShowsTheEmptyView() {
        StandInServer(File("src/test/resources/standin.p12")).use { server ->
            PTBackendStandIn(server)
            openGallery()
            // Waits for the adapter to be set, because an empty list never lays out a row for tab
            // to wait on.
            val list = AppHost.awaitValue("empty list") {
                activity.supportFragmentManager.findFragmentByTag("f0")?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.adapter != null }
            }
            assertEquals(0, list.adapter!!.itemCount)
            // With no items, the list is hidden and the sibling empty view is shown.
            assertEquals(View.INVISIBLE, list.visibility)
            assertEquals(View.VISIBLE, (list.parent as View).findViewById<View>(R.id.empty_view).visibility)
            // The photo list was still requested from the backend for the event.
            assertTrue(server.requests.any { it.startsWith("GET /api/services/MobileApp/pt-app-1/Event/7001/Photo") })
        }
    }
}
