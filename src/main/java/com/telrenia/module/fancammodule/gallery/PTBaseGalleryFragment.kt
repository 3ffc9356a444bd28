package com.telrenia.module.fancammodule.gallery

import com.telrenia.module.fancammodule.types.GalleryStyle
import com.telrenia.module.ptcore.base.PTBaseFragment

/**
 * Base of the gallery screens; each one lays its photos out in the given style.
 */
abstract class PTBaseGalleryFragment : PTBaseFragment() {
    abstract fun setStyle(galleryStyle: GalleryStyle)
}
