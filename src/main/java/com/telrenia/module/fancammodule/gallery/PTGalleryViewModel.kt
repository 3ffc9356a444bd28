/*
 * Supplies a gallery's photo list as a Flow chosen by the template's mode. It draws on the
 * repository's event photos and on a file observer watching the given directory, and it stops the
 * observer in onCleared.
 */
package com.telrenia.module.fancammodule.gallery

import com.telrenia.module.fancammodule.gallery.support.PhotoFileObserver
import com.telrenia.module.fancammodule.support.PTFanCamRepository
import com.telrenia.module.fancammodule.types.GalleryMode
import com.telrenia.module.fancammodule.types.GalleryStyle
import com.telrenia.module.fancammodule.types.PTGalleryTemplate
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.base.PTBaseViewModel

import java.io.File

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

internal class PTGalleryViewModel(
    eventId: String?,
    template: PTGalleryTemplate?,
    dir: File
) : PTBaseViewModel<PTGalleryTemplate>(eventId, template) {
    internal var style = GalleryStyle.GRID

    private val photoObserver = PhotoFileObserver(dir)
    private val repository = PTFanCamRepository(api)

    /**
     * The mode comes from load(). In ALL mode, combine emits only after both sources have emitted
     * once, then again each time either one emits, with the event photos first. For example, 3
     * event photos and 2 local ones give a list of 5.
     */
    suspend fun getPhotoChannel(): Flow<List<PTPhoto>> {
        return when (load().mode) {
            GalleryMode.ALL -> repository.getEventPhotos().combine(
                photoObserver.channel
            ) { eventPhotos, myPhotos -> eventPhotos + myPhotos }

            GalleryMode.ONSITE -> repository.getEventPhotos()
            GalleryMode.MINE -> photoObserver.channel
        }
    }

    override suspend fun loadTemplate(): PTGalleryTemplate? = PTGalleryTemplate()

    override fun onCleared() {
        super.onCleared()

        photoObserver.stopWatching()
    }
}
