/*
 * Shows the photos of a gallery directory as a list or a 3-column grid. It swaps in an empty-state
 * view when there are none, and a camera button opens the overlay. onCreate reads the arguments,
 * and onViewCreated uses them to build the view model. The view model's photo flow is then
 * collected for the lifetime of the view, and each emission replaces the adapter. setStyle records
 * the style in the view model, swaps the layout manager and toggles details on the current
 * adapter, so it must run only after viewModel is assigned.
 */
package com.telrenia.module.fancammodule.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrenia.module.fancammodule.KEY_DIR
import com.telrenia.module.fancammodule.KEY_FANCAM
import com.telrenia.module.fancammodule.KEY_MODULE_CONFIG_ID
import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.overlayActivityIntent
import com.telrenia.module.fancammodule.photoReviewActivity
import com.telrenia.module.fancammodule.types.GalleryStyle
import com.telrenia.module.fancammodule.types.PTFanCamTemplate
import com.telrenia.module.fancammodule.types.PTGalleryTemplate
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.error

import java.io.File

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class PTGalleryFragment : PTBaseGalleryFragment() {

    private lateinit var viewModel: PTGalleryViewModel
    /**
     * These lateinit fields are set in onCreate and read later by the view model factory and both
     * navigation helpers.
     */
    private lateinit var moduleConfigId: String
    private lateinit var dir: File
    private var fancamTemplate: PTFanCamTemplate? = null
    private var galleryTemplate: PTGalleryTemplate? = null
    private fun showEmptyState(value: Boolean) {
        if(value) {
            requireView().findViewById<LinearLayout>(R.id.empty_view).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                visibility = View.INVISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.empty_view).apply {
                visibility = View.INVISIBLE
            }
            requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                visibility = View.VISIBLE
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments, config id or directory throw at once. Both templates are optional and
        // stay null when absent.
        val args = requireNotNull(arguments)
        moduleConfigId = requireNotNull(args.getString(KEY_MODULE_CONFIG_ID))
        dir = requireNotNull(args.getSerializable(KEY_DIR)) as File
        fancamTemplate = args.getParcelable(KEY_FANCAM)
        galleryTemplate = args.getParcelable("TEMPLATE")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The empty view stays up until the first emission reports photos.
        showEmptyState(true)

        // ViewModelProviders.of scoped to this fragment keeps one instance across configuration
        // changes. The factory runs only when no instance exists yet, passing the fragment's data
        // to the constructor.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return PTGalleryViewModel(eventId,galleryTemplate, dir) as T
            }
        }).get(PTGalleryViewModel::class.java)

        requireView().findViewById<ImageButton>(R.id.btn_camera).setOnClickListener { openOverlay() }

        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed.
        // Errors from the flow are logged instead of propagating.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                viewModel.getPhotoChannel().collect {
                    // Each emission builds a new adapter, since an adapter's list is fixed.
                    // Details follow the current style, as setStyle sets them.
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = GalleryAdapter(it, { photo -> openPhotoReview(photo) }, viewModel.style != GalleryStyle.GRID)
                    // INVISIBLE keeps the recycler's layout space while the empty view is shown.
                    showEmptyState(it.isEmpty())
                }
            } catch (t : Throwable) {
                error(t, "Error while observing photo stream")
            }
        }

        // Runs after viewModel is assigned because setStyle writes to it. Starting with LIST means
        // rows show details.
        setStyle(GalleryStyle.LIST)
    }

    override fun setStyle(galleryStyle: GalleryStyle) {
        viewModel.style = galleryStyle
        // GRID gives 3 photos per row; LIST gives one per row with details.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = when(galleryStyle) {
            GalleryStyle.GRID -> GridLayoutManager(context, 3)
            GalleryStyle.LIST -> LinearLayoutManager(context)
        }
        (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as? GalleryAdapter)
                ?.showDetails = galleryStyle != GalleryStyle.GRID
    }

    private fun openPhotoReview(photo: PTPhoto) {
        // Opens the review screen for the tapped photo, identified together with the module config
        // id.
        startActivity(PTCore.hub().photoReviewActivity(moduleConfigId,photo, eventId))
    }

    private fun openOverlay() {
        // The overlay gets the same directory and the optional fancam template read in onCreate.
        startActivity(PTCore.hub().overlayActivityIntent(moduleConfigId,false, dir, eventId, fancamTemplate))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
