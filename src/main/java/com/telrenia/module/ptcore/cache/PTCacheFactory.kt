package com.telrenia.module.ptcore.cache

interface PTCacheFactory {
    fun getDefaultCacheProvider(): PTCacheProvider

    /** A store of its own for each name. */
    fun getCacheProvider(name: String): PTCacheProvider
}
