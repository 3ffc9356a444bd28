package com.telrenia.module.fancammodule.camera.overlaylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.telrenia.module.fancammodule.KEY_DIR
import com.telrenia.module.fancammodule.KEY_MODULE_CONFIG_ID
import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.cameraActivity
import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error
import java.io.File
import kotlinx.android.synthetic.main.fragment_overlay_list.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Lists the overlays of a FanCam; the picked one goes to a listener, or opens the camera.
 */
class PTOverlayListFragment : PTBaseFragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    inflater.inflate(R.layout.fragment_overlay_list, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val args = requireArguments()
    val model = ViewModelProvider(
      this,
      ConfiguredViewModelFactory(::PTOverlayListViewModel, eventId, args.getParcelable<PTFanCamTemplate>("TEMPLATE"))
    ).get(PTOverlayListViewModel::class.java)
    model.moduleConfigId = requireNotNull(args.getString(KEY_MODULE_CONFIG_ID))
    val binder = TemplateBinder(this, model, requireNotNull(args.getSerializable(KEY_DIR)) as File)
    overlayList.layoutManager = GridLayoutManager(context, 2)
    showLoading(true)
    viewLifecycleOwner.lifecycleScope.launch {
      try {
        binder.bindTemplate(TemplateLoader(model)())
      } catch (e: Exception) {
        if (e is CancellationException) throw e
        error(e, "Failed to load the overlays")
        showLoading(false)
      }
    }
  }

  fun showLoading(loading: Boolean) {
    view?.findViewById<View>(R.id.overlay_loading)?.isVisible = loading
  }

  /**
   * Offers the pick to the fragments of clazz among fragments and, depth first, their children;
   * true once one of them handled it.
   */
  fun checkFragmentsFlow(
    callback: (IPTOverlayListListener) -> Boolean,
    fragments: List<Fragment>,
    clazz: Class<IPTOverlayListListener>
  ): Boolean = fragments.any {
    (clazz.isInstance(it) && callback(clazz.cast(it))) ||
      (it.isAdded && checkFragmentsFlow(callback, it.childFragmentManager.fragments, clazz))
  }

  /**
   * Opens the camera with the overlay when no listener took it.
   */
  fun pickOverlay(configId: String, dir: File, template: PTFanCamTemplate, overlay: PTOverlay) {
    startActivity(PTCore.hub().cameraActivity(configId, overlay, dir, eventId, template))
  }
}
