package com.telrenia.module.fancammodule.camera.capture

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.hardware.Camera
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.telrenia.module.fancammodule.KEY_DIR
import com.telrenia.module.fancammodule.KEY_MODULE_CONFIG_ID
import com.telrenia.module.fancammodule.KEY_OVERLAY
import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.media.PTMediaTarget
import java.io.File
import kotlinx.android.synthetic.main.fragment_camera.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Camera preview under the chosen overlay; a taken photo, overlay drawn in, is saved and reviewed.
 */
@Suppress("DEPRECATION")
class PTCameraFragment : PTBaseFragment() {

    enum class State { CAMERA, REVIEW }

    private lateinit var model: PTCameraViewModel
    private var camera: Camera? = null
    private val cameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { if (it) openCamera() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_camera, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val template = requireNotNull(args.getParcelable<PTFanCamTemplate>("TEMPLATE"))
        // The factory passes its two values on as the view model's (eventId, template).
        model = ViewModelProvider(this, ConfiguredViewModelFactory(::PTCameraViewModel, eventId, template))
            .get(PTCameraViewModel::class.java)
        model.file = requireNotNull(args.getSerializable(KEY_DIR)) as File
        model.moduleConfigId = requireNotNull(args.getString(KEY_MODULE_CONFIG_ID))

        val overlay = requireNotNull(args.getParcelable<PTOverlay>(KEY_OVERLAY))
        ml().load(overlay.portrait, PTMediaTarget.Into(overlay_image)).asDrawable()
        with(template.cameraTemplate) {
            listOf(btnOverlays to btn_overlays, btnTakePic to btn_take_pic, btnRetakePic to btn_retake_pic, btnDone to btn_done)
                .forEach { (image, button) -> ml().load(image, PTMediaTarget.Into(button)).asDrawable() }
        }
        btn_take_pic.setOnClickListener { takePicture() }
        btn_retake_pic.setOnClickListener { retake() }
        btn_done.setOnClickListener { back() }
        btn_overlays.setOnClickListener { back() }
        tutorial_text.setOnClickListener { it.isVisible = false }
        camera_preview.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) = startPreview()
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                camera?.stopPreview()
            }
        })
        showState(model.state)

        // Each visit counts once: a view rebuilt for the same visit (rotation) is not counted again.
        if (savedInstanceState == null) viewLifecycleOwner.lifecycleScope.launch {
            if (model.needsToShowTutorial()) tutorial_text.isVisible = true
            model.incrementTutorialViewCount()
        }
        if (!hasPermission(Manifest.permission.CAMERA)) cameraPermission.launch(Manifest.permission.CAMERA)
    }

    override fun onResume() {
        super.onResume()
        if (hasPermission(Manifest.permission.CAMERA)) openCamera()
    }

    override fun onPause() {
        camera?.release()
        camera = null
        super.onPause()
    }

    private fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    private fun openCamera() {
        if (camera != null) return
        camera = try {
            Camera.open()
        } catch (e: RuntimeException) {
            error(e, "Camera unavailable")
            null
        }
        camera?.setDisplayOrientation(90)
        startPreview()
    }

    private fun startPreview() {
        val holder = camera_preview?.holder ?: return
        if (model.state == State.CAMERA && holder.surface?.isValid == true) camera?.run {
            setPreviewDisplay(holder)
            startPreview()
        }
    }

    private fun takePicture() {
        model.location = try {
            requireContext().getSystemService(LocationManager::class.java)
                ?.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        } catch (e: RuntimeException) {
            null
        }
        val overlay = overlay_image.drawable?.constantState?.newDrawable()
        camera?.takePicture(null, null) { data, _ ->
            lifecycleScope.launch {
                withContext(Dispatchers.Default) {
                    compose(data, overlay)?.let { model.savePhoto(it) } ?: error("Could not decode the photo")
                }
                if (model.currentPhoto != null) showState(State.REVIEW)
            }
        }
    }

    /**
     * The photo upright (portrait) with the overlay drawn over all of it, as the preview shows it.
     */
    private fun compose(jpeg: ByteArray, overlay: Drawable?): Bitmap? {
        var photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return null
        if (photo.width > photo.height) photo =
            Bitmap.createBitmap(photo, 0, 0, photo.width, photo.height, Matrix().apply { postRotate(90f) }, true)
        photo = photo.copy(Bitmap.Config.ARGB_8888, true)
        overlay?.run {
            setBounds(0, 0, photo.width, photo.height)
            draw(Canvas(photo))
        }
        return photo
    }

    private fun retake() {
        model.currentPhoto?.file?.delete()
        model.currentPhoto = null
        showState(State.CAMERA)
    }

    private fun back() {
        (activity as? IPTCameraListener)?.let(BackNotifier)
    }

    private fun showState(state: State) {
        model.state = state
        if (view == null) return
        val review = state == State.REVIEW
        review_image.isVisible = review
        overlay_image.isVisible = !review
        btn_overlays.isVisible = !review
        btn_take_pic.isVisible = !review
        btn_retake_pic.isVisible = review
        btn_done.isVisible = review
        model.currentPhoto?.takeIf { review }?.let { ml().load(it.image, PTMediaTarget.Into(review_image)).asDrawable() }
        startPreview()
    }
}
