/*
 * Shows a gallery in three swiped pages, one each for the ALL, ONSITE and MINE modes, with
 * matching tabs. The config id and directory read from the arguments in onCreate go to every page,
 * so the arguments must be set before the fragment is created. A toggle button switches between
 * grid and list styles and passes the choice on to the gallery fragments next to this one.
 */
package com.telrenia.module.fancammodule.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.module.fancammodule.KEY_DIR
import com.telrenia.module.fancammodule.KEY_MODULE_CONFIG_ID
import com.telrenia.module.fancammodule.R
import com.telrenia.module.fancammodule.galleryFragment
import com.telrenia.module.fancammodule.types.GalleryMode
import com.telrenia.module.fancammodule.types.GalleryStyle
import com.telrenia.module.ptcore.PTCore

import java.io.File

import kotlinx.android.synthetic.main.fragment_gallery_pager.*

internal class PTGalleryPagerFragment : PTBaseGalleryFragment() {

    private lateinit var moduleConfigId: String
    private lateinit var dir: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(requireNotNull(arguments)) {
            moduleConfigId = requireNotNull(getString(KEY_MODULE_CONFIG_ID))
            // If the arguments or either key are missing, requireNotNull throws
            // IllegalArgumentException. The directory is stored as a Serializable and cast back to
            // File.
            dir = requireNotNull(getSerializable(KEY_DIR)) as File
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gallery_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is built on the activity, so FragmentStateAdapter adds the pages to the
        // activity's fragment manager and not to this fragment's child manager. setStyle therefore
        // looks for them in the managers around this fragment.
        gallery_pager.adapter = GalleryPagerAdapter(requireActivity())

        // The adapter must be set before this, because attach fails on a pager that has no
        // adapter. The titles follow the adapter's page order.
        TabLayoutMediator(
            tab_layout,
            gallery_pager
        ) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.all)
                1 -> getString(R.string.on_site)
                2 -> getString(R.string.taken_by_me)
                else -> getString(R.string.all)
            }
        }.attach()

        btn_gallery_style.setOnClickListener {
            // The button's activated state holds the current choice: activated means GRID and not
            // activated means LIST. A click from the not-activated state selects GRID.
            it.isActivated = !it.isActivated
            setStyle(if (it.isActivated) GalleryStyle.GRID else GalleryStyle.LIST)
        }
    }

    // Pass the style on to the other gallery fragments around this one
    override fun setStyle(galleryStyle: GalleryStyle) {
        // This fragment is skipped, so the call never reaches itself again. The parent's manager
        // is also walked, so gallery fragments one level up get the style too.
        fragmentManager?.fragments?.forEach {
            if (it is PTBaseGalleryFragment && it != this)
                it.setStyle(galleryStyle)
        }
        parentFragment?.fragmentManager?.fragments?.forEach {
            if (it is PTBaseGalleryFragment && it != this)
                it.setStyle(galleryStyle)
        }
    }

    private inner class GalleryPagerAdapter(activity: FragmentActivity) :
        FragmentStateAdapter(activity) {

        /**
         * This must match the three tab titles set in onViewCreated.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): PTBaseGalleryFragment {
            return when (position) {
                0 -> PTCore.hub().galleryFragment(moduleConfigId, GalleryMode.ALL, dir, eventId)
                1 -> PTCore.hub().galleryFragment(moduleConfigId, GalleryMode.ONSITE, dir, eventId)
                2 -> PTCore.hub().galleryFragment(moduleConfigId, GalleryMode.MINE, dir, eventId)
                else -> PTCore.hub().galleryFragment(moduleConfigId, GalleryMode.ALL, dir, eventId)
            }
        }
    }
}
