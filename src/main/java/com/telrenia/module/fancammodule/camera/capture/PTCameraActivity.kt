/*
 * Hosts the camera fragment full-screen. It reads the extras packed by cameraActivity, hides the
 * shared toolbar and adds the fragment to R.id.content. It also serves as the camera listener and
 * finishes itself when back is signalled.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.telrenia.module.fancammodule.KEY_DIR
import com.telrenia.module.fancammodule.KEY_EVENT_ID
import com.telrenia.module.fancammodule.KEY_FANCAM
import com.telrenia.module.fancammodule.KEY_MODULE_CONFIG_ID
import com.telrenia.module.fancammodule.KEY_OVERLAY
import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.cameraFragment
import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseActivity

import java.io.File

class PTCameraActivity: PTBaseActivity(), IPTCameraListener {

    /**
     * Reached when the back callback fires, for example through BackNotifier; finishing returns to
     * the calling screen.
     */
    override fun onBack() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_container)

        // Each requireNotNull throws IllegalArgumentException on a missing extra, so the activity
        // must be started with every key that cameraActivity sets.
        val template = requireNotNull(intent.getParcelableExtra<PTFanCamTemplate>(KEY_FANCAM))
        val overlay = requireNotNull(intent.getParcelableExtra<PTOverlay>(KEY_OVERLAY))

        val moduleConfigId = requireNotNull(intent.getStringExtra(KEY_MODULE_CONFIG_ID))
        val eventId = requireNotNull(intent.getStringExtra(KEY_EVENT_ID))
        // The File arrives as a Serializable extra and is cast back.
        val workDir = requireNotNull(intent.getSerializableExtra(KEY_DIR)) as File

        findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
            R.id.content,
            PTCore.hub().cameraFragment(moduleConfigId, overlay, workDir, eventId, template)
        ).commit()

    }

}
