package com.telrenia.module.ptcore.api.repositories

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.telrenia.module.ptcore.api.PTApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Base of the modules' repositories: the Retrofit for the PT backend and the values its calls carry. */
open class PTRepository(private val api: PTApi) {

    fun retrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(api.core.apiUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()

    fun appId(): String = api.core.clientId

    fun eventId(): String = api.platformEventId

    fun os(): String = "android"

    fun deviceId(): String = api.core.platformDeviceIdProvider.getDeviceId()

    suspend fun qr(): String = api.qrCode()
}
