/*
 * Keeps a stored flag for each photo file in the "photo" cache, keyed by canonical path so
 * different paths to one file share an entry.
 */
package com.telrenia.module.fancammodule.support

import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.cache.PTCacheProvider

import java.io.File

class PhotoStorage {

    private val cacheProvider: PTCacheProvider = PTCore.core.cacheFactory.getCacheProvider("photo")

    suspend fun hasPhoto(photoFile: File): Boolean {
            // A file never marked reads as false, because has is checked before getBoolean.
            return cacheProvider.has(photoFile.canonicalPath) && cacheProvider.getBoolean(photoFile.canonicalPath)
    }

    suspend fun markPhotoAsStored(photoFile: File, isStored: Boolean) {
       cacheProvider.storeBoolean(photoFile.canonicalPath, isStored)
    }
}
