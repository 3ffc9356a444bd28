package com.telrenia.module.ptcore.api

import com.telrenia.module.ptcore.PTCoreInstance

/** The backend calls for one platform event. */
class PTApi internal constructor(internal val core: PTCoreInstance, val platformEventId: String) {

    /** The provider's QR code, or "" when there is none. */
    suspend fun qrCode(): String = core.qrProvider?.getQrCode() ?: ""

    suspend fun saveAttendeeId(attendeeId: String) {
        core.cache.storeString("attendeeId_$platformEventId", attendeeId)
    }

    /** This app runs no Livewave session, so no token is ever issued. */
    fun getLivewaveToken(): String? = null
}
