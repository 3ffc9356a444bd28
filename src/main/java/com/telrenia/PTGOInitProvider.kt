/*
 * Initializes the core SDK when the app process starts, since Android creates content providers
 * before the Application's onCreate. onCreate builds a shared-preferences cache, reads the app id
 * and environment tag from text resources, and wires up the QR and device-ID providers. It also
 * registers a deeplink handler with six fragment factories and with mappings read from text. The
 * provider serves no data: every query, insert, update, delete and getType call throws
 * NotImplementedError.
 */
package com.telrenia

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.telrenia.module.eventpass.pass.PTPassFactory
import com.telrenia.module.eventpass.scanner.PTScannerFactory
import com.telrenia.module.ptbadges.PTBadgesFactory
import com.telrenia.module.ptcheckin.PTCheckInFactory
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.cache.PTCacheFactory
import com.telrenia.module.ptcore.cache.PTCacheProvider
import com.telrenia.module.ptcore.cache.SharedPrefsCacheFactory
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory
import com.telrenia.module.ptcore.deeplinking.PTDeeplinkHandler
import com.telrenia.module.ptcore.deeplinking.PTDeeplinkMapping
import com.telrenia.module.ptwebview.support.PTWebViewQrProvider
import com.telrenia.module.scantowin.PTScanToWinFactory
import com.telrenia.module.surveymodule.survey.PTSurveyFactory

/**
 * Initialization point for the SDK
 */
class PTGOInitProvider : ContentProvider() {

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // N/A
        throw NotImplementedError("Not supported")
    }

    override fun getType(uri: Uri): String? {
        // N/A
        throw NotImplementedError("Not supported")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // N/A
        throw NotImplementedError("Not supported")
    }

    override fun onCreate(): Boolean {
        // Throws IllegalArgumentException if the provider has no context.
        val ctx = requireNotNull(context)
        val factory: PTCacheFactory = SharedPrefsCacheFactory(ctx)
        val cacheProvider: PTCacheProvider = factory.getDefaultCacheProvider()
        val appId = GOTextManager.from(ctx).getString(813001)
        // An empty tag text falls back to "undefined".
        val envTag: String = GOTextManager.from(ctx).getString(813003).takeIf { it.isNotEmpty() } ?: "undefined"
        // The QR provider reads through the factory's default cache provider, while the core
        // receives the factory itself.
        val qrProvider = PTWebViewQrProvider(cacheProvider)
        val deviceIdProvider = PTGODeviceIdProvider.from(ctx)

        PTCore.init(
            context = ctx,
            clientId = appId,
            apiUrl = "https://backend.example/api/",
            envTag = envTag,
            qrProvider = qrProvider,
            initListener = object : PTCore.InitListener {},
            cacheFactory = factory,
            platformDeviceIdProvider = deviceIdProvider,
            deeplinkHandler = PTDeeplinkHandler(
                fragmentFactories = listOf<PTConfigFragmentFactory>(
                    PTPassFactory(),
                    PTScannerFactory(),
                    PTBadgesFactory(),
                    PTScanToWinFactory(),
                    PTCheckInFactory(useMultipleCheckIn = true),
                    PTSurveyFactory()
                ),
                deeplinkMappings = loadDeeplinkMappings()
            ),
        )
        // Returning true reports the provider as successfully loaded.
        return true
    }

    /**
     * Reads a comma-separated key list from one text id, then adds each key to 813000 to find the
     * text holding that key's URI. For example, keys "5,12" read ids 813005 and 813012. Keys whose
     * URI text is blank are skipped.
     */
    private fun loadDeeplinkMappings(): Map<String, PTDeeplinkMapping> {
        val textMgr = GOTextManager.from(context)

        return HashMap<String, PTDeeplinkMapping>().also { map ->
            runCatching {
                val mappingKeys = textMgr.getString(813099)
                mappingKeys.split(',').forEach { key ->
                    val uri = textMgr.getString(813000 + key.toInt())
                    if (uri.isNotBlank()) {
                        map.put(
                            key = key,
                            value = PTDeeplinkMapping(uri)
                        )
                    }
                }
            }
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // N/A
        throw NotImplementedError("Not supported")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // N/A
        throw NotImplementedError("Not supported")
    }
}
