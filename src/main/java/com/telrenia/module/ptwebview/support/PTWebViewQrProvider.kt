package com.telrenia.module.ptwebview.support

import com.telrenia.module.ptcore.PTQrProvider
import com.telrenia.module.ptcore.cache.PTCacheProvider

/** Keeps the QR code the registration web page gave, in the cache. */
class PTWebViewQrProvider(private val cache: PTCacheProvider) : PTQrProvider {

    suspend fun newQr(qrCode: String) = cache.storeString(KEY, qrCode)

    override suspend fun getQrCode(): String? = cache.getString(KEY)

    private companion object {
        const val KEY = "ptwebview_qr_code"
    }
}
