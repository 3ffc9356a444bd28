/*
 * Tests the fan-cam camera flow in Robolectric: choosing an overlay, shooting with a Camera shadow
 * that returns real JPEG bytes, tagging the photo with the device location, and uploading it from
 * the review screen after a permission dialog. review opens PTPhotoReviewActivity as the gallery
 * would, shoot presses the shutter and waits for the review step, and stored asks PhotoStorage
 * whether it holds a file. A third test counts visits to see when the camera tutorial shows.
 */
package com.allevan.android.goevent

import android.Manifest
import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.camera.capture.PTCameraActivity
import com.telrenia.module.fancammodule.camera.overlaylist.PTOverlayListActivity
import com.telrenia.module.fancammodule.camera.review.PTPhotoReviewActivity
import com.telrenia.module.fancammodule.cameraActivity
import com.telrenia.module.fancammodule.defaultDir
import com.telrenia.module.fancammodule.overlayActivityIntent
import com.telrenia.module.fancammodule.photoReviewActivity
import com.telrenia.module.fancammodule.support.PTFanCamRepository
import com.telrenia.module.fancammodule.support.PhotoStorage
import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.models.PTImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date
import kotlinx.coroutines.flow.first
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import standin.PTBackendStandIn
import standin.StandInServer

/**
 * An 8 by 6 bitmap, wider than tall, so the shot is landscape; the backend images use it too.
 */
private fun image(format: Bitmap.CompressFormat, color: Int) = ByteArrayOutputStream().also {
    Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(format, 90, it)
}.toByteArray()

/** The camera device: a shot delivers a blue landscape JPEG (Robolectric's own camera delivers no bytes). */
@Implements(Camera::class)
class ShadowShootingCamera : ShadowCamera() {
    // Calls only the JPEG callback, at once on the calling thread, with a null camera; the shutter
    // and raw callbacks are not called.
    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        jpeg?.onPictureTaken(image(Bitmap.CompressFormat.JPEG, Color.BLUE), null)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowShootingCamera::class])
class FanCamPhotoTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the folder is resolved on first use inside a test.
     */
    private val dir by lazy { defaultDir(app) }

    private fun Activity.v(id: Int) = findViewById<View>(id)
    /**
     * runBlocking turns the suspending PhotoStorage check into a plain Boolean for await.
     */
    private fun stored(file: File) = runBlocking { PhotoStorage().hasPhoto(file) }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    /** Opens the review as the gallery does for a photo of the work folder. */
    private fun review(file: File) = Robolectric.buildActivity(PTPhotoReviewActivity::class.java, PTCore.hub()
        .photoReviewActivity("cam1", PTPhoto(PTImage.FromUri(file.toUri()), Date(), null, file), "event1")).setup().get()

    private fun shoot(camera: Activity) {
        camera.v(R.id.btn_take_pic).performClick()
        // Waits until the done button shows, which marks the review step after a shot.
        AppHost.await("photo review") { camera.v(R.id.btn_done).visibility == View.VISIBLE }
    }

    @Test
    fun picksOverlayTakesPhotoAndUploadsIt() {
        AppHost.start()
        StandInServer(File("src/test/resources/standin.p12")).use { server ->
            val backend = PTBackendStandIn(server)
            // Every file the overlay list asks for: two overlay pairs, the header and the
            // background.
            for (name in listOf("p1", "o1", "p2", "o2", "header", "bg")) backend.files["$name.png"] = image(Bitmap.CompressFormat.PNG, 0x8000FF00.toInt())
            backend.overlays += listOf(Triple("p1.png", "o1.png", null), Triple("p2.png", "o2.png", null))
            backend.header = "header.png"
            backend.background = "bg.png"
            // Both permissions are granted, and the passive provider reports a fixed last
            // location, which the shot is expected to carry in its EXIF data.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
            shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER,
                Location(LocationManager.GPS_PROVIDER).apply { latitude = 44.47; longitude = -73.21 })

            // turning the screen keeps one overlay list
            val list = Robolectric.buildActivity(PTOverlayListActivity::class.java,
                PTCore.hub().overlayActivityIntent("cam1", false, dir, "event1")).setup().recreate().get()
            assertEquals(1, list.supportFragmentManager.fragments.count { it.id == R.id.content })
            val overlays = list.findViewById<RecyclerView>(R.id.overlayList)
            // Overlay images, header and background load in the background, so all three are
            // awaited.
            AppHost.await("overlays, header and background") {
                overlays.adapter?.itemCount == 2 && overlays.background is BitmapDrawable &&
                    (list.v(R.id.header) as ImageView).drawable is BitmapDrawable
            }
            // Tapping the second overlay starts the camera with that overlay, whose portrait image
            // is o2.
            overlays.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            val started = shadowOf(list).nextStartedActivity
            assertEquals(PTImage.FromUrl(backend.url("o2.png")), started.getParcelableExtra<PTOverlay>("overlay")!!.portrait)

            val camera = Robolectric.buildActivity(PTCameraActivity::class.java, started).setup().get()
            AppHost.await("overlay over the camera") { (camera.v(R.id.overlay_image) as ImageView).drawable is BitmapDrawable }
            shoot(camera)
            val photo = dir.listFiles()!!.single()
            // A JPEG tagged with the place.
            assertTrue(photo.name.endsWith(".jpg") && photo.readBytes().let { it[0] == 0xFF.toByte() && it[1] == 0xD8.toByte() })
            // The EXIF data holds the fixed location, to within 1e-4 degrees.
            ExifInterface(photo.path).latLong!!.let { assertEquals(44.47, it[0], 1e-4); assertEquals(-73.21, it[1], 1e-4) }

            val reviewed = review(photo)
            reviewed.v(R.id.btn_upload).performClick()
            // The first upload asks for permission in a dialog, and the upload waits for its
            // positive button.
            AppHost.await("permission dialog") { dialog()?.isShowing == true }
            dialog()!!.getButton(BUTTON_POSITIVE).performClick()
            AppHost.await("upload") { stored(photo) }
            // After the upload the button stays disabled, and the server received the same bytes
            // under the name upload-0.jpg.
            assertFalse(reviewed.v(R.id.btn_upload).isEnabled)
            assertTrue(backend.files["upload-0.jpg"]!!.contentEquals(photo.readBytes()))
            // The repository then lists exactly that upload among the event photos.
            val onSite = runBlocking { PTFanCamRepository(PTCore.core.getApiForEvent("event1")).getEventPhotos().first() }
            assertEquals(listOf(PTImage.FromUrl(backend.url("upload-0.jpg"))), onSite.map { it.image })
        }
    }

    @Test
    fun uploadAsksOnceAndAFailedOneLeavesThePhotoUnmarked() {
        AppHost.start()
        StandInServer(File("src/test/resources/standin.p12")).use { server ->
            val backend = PTBackendStandIn(server).apply { failUploads = true }
            val photo = File(dir.apply { mkdirs() }, "mine.jpg").apply { writeBytes(image(Bitmap.CompressFormat.JPEG, Color.RED)) }
            val upload = review(photo).v(R.id.btn_upload)
            upload.performClick()
            AppHost.await("permission dialog") { dialog()?.isShowing == true }
            val asked = dialog()!!
            asked.getButton(BUTTON_POSITIVE).performClick()
            // The POST reached the server and the button came back enabled, so the photo can be
            // sent again.
            AppHost.await("failed upload") { server.requests.any { it.startsWith("POST") } && upload.isEnabled }
            // A failed upload leaves the photo unrecorded and the backend without photos.
            assertFalse(stored(photo))
            assertTrue(backend.photos.isEmpty())

            backend.failUploads = false
            upload.performClick()
            AppHost.await("upload") { stored(photo) }
            // The latest dialog is still the first one, so the second upload asked nothing.
            assertSame(asked, dialog())
            // Only the second attempt's upload is on the backend.
            assertEquals(listOf("upload-0.jpg"), backend.photos)
        }
    }

    @Test
    fun tutorialShowsOnFirstVisitAndAfter15AndPhotosWithoutLocationHaveNoGps() {
        AppHost.start()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A local drawable serves as both overlay images, so nothing is loaded from the network.
        val overlay = PTOverlay(PTImage.Local(R.drawable.ic_camera), PTImage.Local(R.drawable.ic_camera), null)
        val intent = PTCore.hub().cameraActivity("cam1", overlay, dir, "event1", PTFanCamTemplate(listOf(overlay)))
        // Each of the 17 visits builds a new activity from the same intent and records whether the
        // tutorial is visible.
        val shown = (1..17).map { visit ->
            val controller = Robolectric.buildActivity(PTCameraActivity::class.java, intent).setup()
            if (visit == 2) controller.recreate() // turning the screen is no new visit
            // Runs posted work so the tutorial's visibility is settled before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            if (visit == 3) {
                shoot(controller.get())
                // With only CAMERA granted and no location set, the shot has no EXIF position.
                assertNull(ExifInterface(dir.listFiles()!!.single().path).latLong)
            }
            (controller.get().v(R.id.tutorial_text).visibility == View.VISIBLE).also { controller.pause().stop().destroy() }
        }
        // Visit 1 shows the tutorial. Visits 2 to 15 do not, even though visit 2 was recreated.
        // Visit 16, 15 visits after the first, shows it again, and visit 17 does not.
        assertEquals(listOf(true) + List(14) { false } + true + false, shown)
    }
}
