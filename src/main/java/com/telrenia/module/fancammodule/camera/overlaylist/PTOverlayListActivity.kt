/*
 * Hosts the overlay list fragment in a toolbar container and reports the picked overlay back to
 * its caller as an activity result. onCreate reads the launch extras and builds the fragment from
 * them, adding it only on a fresh start. As an overlay listener, it receives each selection before
 * any fragment does.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.telrenia.module.fancammodule.KEY_DIR
import com.telrenia.module.fancammodule.KEY_EVENT_ID
import com.telrenia.module.fancammodule.KEY_FANCAM
import com.telrenia.module.fancammodule.KEY_MODULE_CONFIG_ID
import com.telrenia.module.fancammodule.KEY_OVERLAY
import com.telrenia.module.fancammodule.KEY_RETURN_OVERLAY
import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.overlayFragment
import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseActivity
import com.telrenia.module.ptcore.withParams
import kotlinx.android.synthetic.main.activity_container.*
import java.io.File

internal class PTOverlayListActivity : PTBaseActivity(), IPTOverlayListListener {

    /**
     * When false, onOverlaySelected reports the selection as unhandled, so the select handler
     * still tries other fragments and may let the list fragment pick it itself.
     */
    private var returnOverlay: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px)
        toolbar.setNavigationOnClickListener { finish() }

        intent.run {
            val template: PTFanCamTemplate? = getParcelableExtra(KEY_FANCAM)
            // Config id, event id and dir must be present or requireNotNull throws
            // IllegalArgumentException, while the template may be absent.
            val moduleConfigId = requireNotNull(getStringExtra(KEY_MODULE_CONFIG_ID))
            val eventId = requireNotNull(getStringExtra(KEY_EVENT_ID))
            val dir = requireNotNull(getSerializableExtra(KEY_DIR)) as File
            returnOverlay = getBooleanExtra(KEY_RETURN_OVERLAY, false)
            val fragment: Fragment = PTCore.hub().overlayFragment(moduleConfigId, dir, eventId, template)
            // After a recreation the restored fragment is kept.
            if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.content, fragment).commit()
        }
    }

    override fun onOverlaySelected(overlay: PTOverlay): Boolean {
        // The result is set before finish so the caller receives the overlay even when false is
        // returned.
        setResult(RESULT_OK, Intent().withParams(KEY_OVERLAY to overlay))
        finish()
        return returnOverlay
    }
}
