package com.telrenia.module.fancammodule.camera.review

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.telrenia.module.fancammodule.KEY_EVENT_ID
import com.telrenia.module.fancammodule.KEY_PHOTO
import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.support.PTFanCamRepository
import com.telrenia.module.fancammodule.support.PhotoStorage
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseActivity
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.media.PTMediaTarget
import java.io.File
import kotlinx.android.synthetic.main.activity_photo_review.*
import kotlinx.coroutines.launch

/**
 * Shows one photo; a photo taken on this device can be uploaded to the event, once the user allowed it.
 */
class PTPhotoReviewActivity : PTBaseActivity() {

    private lateinit var repository: PTFanCamRepository
    private val storage by lazy { PhotoStorage() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_review)
        val photo = requireNotNull(intent.getParcelableExtra<PTPhoto>(KEY_PHOTO))
        repository = PTFanCamRepository(PTCore.core.getApiForEvent(requireNotNull(intent.getStringExtra(KEY_EVENT_ID))))
        PTCore.core.mediaLoader().load(photo.image, PTMediaTarget.Into(review_photo)).asDrawable()
        review_details.text = photo.detailsSpannable
        val file = photo.file
        btn_upload.isVisible = file != null
        if (file == null) return
        lifecycleScope.launch { btn_upload.isEnabled = !storage.hasPhoto(file) }
        btn_upload.setOnClickListener {
            lifecycleScope.launch { if (repository.needsToAskUploadPermission()) askPermission(file) else upload(file) }
        }
    }

    private fun askPermission(file: File) {
        AlertDialog.Builder(this)
            .setMessage(R.string.fancam_upload_permission)
            .setPositiveButton(R.string.fancam_upload) { _, _ ->
                lifecycleScope.launch {
                    repository.rememberUploadPermission(true)
                    upload(file)
                }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                lifecycleScope.launch { repository.rememberUploadPermission(false) }
            }
            .show()
    }

    private suspend fun upload(file: File) {
        btn_upload.isEnabled = false
        try {
            repository.uploadPhoto(file)
        } catch (e: Exception) {
            error(e, "Failed to upload the photo")
        }
        // Stays disabled once the upload was stored.
        btn_upload.isEnabled = !storage.hasPhoto(file)
    }
}
