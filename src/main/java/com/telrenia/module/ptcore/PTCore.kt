package com.telrenia.module.ptcore

import android.content.Context
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.cache.PTCacheFactory
import com.telrenia.module.ptcore.cache.PTCacheProvider
import com.telrenia.module.ptcore.deeplinking.PTDeeplinkHandler
import com.telrenia.module.ptcore.media.PTMediaLoader
import com.telrenia.module.ptcore.models.PTUser

/** Gives the QR code of the signed-in attendee, or null while there is none. */
interface PTQrProvider {
    suspend fun getQrCode(): String?
}

/** Gives the id the host platform knows this device by, and whether the platform has registered it. */
interface PTPlatformDeviceIdProvider {
    fun getDeviceId(): String
    fun isDeviceRegistered(): Boolean
}

/** Entry point of the SDK: [init] once, then [core] and [hub] anywhere. */
object PTCore {

    interface InitListener {
        /** Called once [init] has made the core available. */
        fun onInitialized() {}
    }

    private var instance: PTCoreInstance? = null

    /** Throws IllegalStateException before [init]. */
    val core: PTCoreInstance
        get() = checkNotNull(instance) { "PTCore.init has not run" }

    fun hub(): PTHub = PTHub(core.context)

    fun init(
        context: Context,
        clientId: String,
        apiUrl: String,
        envTag: String,
        qrProvider: PTQrProvider?,
        initListener: InitListener,
        cacheFactory: PTCacheFactory,
        platformDeviceIdProvider: PTPlatformDeviceIdProvider,
        deeplinkHandler: PTDeeplinkHandler,
    ) {
        instance = PTCoreInstance(
            context, clientId, apiUrl, envTag, qrProvider, cacheFactory, platformDeviceIdProvider, deeplinkHandler
        )
        initListener.onInitialized()
    }
}

class PTCoreInstance internal constructor(
    val context: Context,
    val clientId: String,
    /** Base URL of the PT backend, ending with "/". */
    val apiUrl: String,
    /** The default event id. */
    val envTag: String,
    val qrProvider: PTQrProvider?,
    val cacheFactory: PTCacheFactory,
    val platformDeviceIdProvider: PTPlatformDeviceIdProvider,
    private val deeplinkHandler: PTDeeplinkHandler,
) {
    val cache: PTCacheProvider = cacheFactory.getDefaultCacheProvider()

    private val mediaLoader by lazy { PTMediaLoader(context) }

    fun mediaLoader(): PTMediaLoader = mediaLoader

    fun deeplinkHandler(): PTDeeplinkHandler = deeplinkHandler

    fun getApiForEvent(eventId: String = envTag): PTApi = PTApi(this, eventId)

    /** The user counts as registered once the platform has registered this device. */
    suspend fun getCurrentUser(): PTUser? = PTUser(isRegistered = platformDeviceIdProvider.isDeviceRegistered())
}
