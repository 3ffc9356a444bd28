package com.telrenia.module.ptcore.cache

/** A key-value store. Absent keys read as 0, false or null. */
interface PTCacheProvider {
    suspend fun has(key: String): Boolean
    suspend fun getInt(key: String): Int
    suspend fun storeInt(key: String, value: Int)
    suspend fun getBoolean(key: String): Boolean
    suspend fun storeBoolean(key: String, value: Boolean)
    suspend fun getString(key: String): String?
    suspend fun storeString(key: String, value: String)
}
