/*
 * Backs PTCacheProvider with Android SharedPreferences: each provider name gets its own private
 * preferences file, and the default provider is simply the one named "default". Reads give 0,
 * false or null for absent keys, so use has() to tell a stored zero from a missing key.
 */
package com.telrenia.module.ptcore.cache

import android.content.Context
import android.content.SharedPreferences

/** Each cache provider is the SharedPreferences file "ptcache_<name>". */
class SharedPrefsCacheFactory(private val context: Context) : PTCacheFactory {

    override fun getDefaultCacheProvider(): PTCacheProvider = getCacheProvider("default")

    override fun getCacheProvider(name: String): PTCacheProvider =
        SharedPrefsCacheProvider(context.getSharedPreferences("ptcache_$name", Context.MODE_PRIVATE))

    private class SharedPrefsCacheProvider(private val prefs: SharedPreferences) : PTCacheProvider {
        override suspend fun has(key: String) = prefs.contains(key)
        override suspend fun getInt(key: String) = prefs.getInt(key, 0)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        override suspend fun storeInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
        override suspend fun getBoolean(key: String) = prefs.getBoolean(key, false)
        override suspend fun storeBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
        override suspend fun getString(key: String): String? = prefs.getString(key, null)
        override suspend fun storeString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    }
}
