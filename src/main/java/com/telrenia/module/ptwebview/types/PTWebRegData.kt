package com.telrenia.module.ptwebview.types

import java.util.Date

/** What the registration page sent. */
data class PTWebRegData(
    val qrCode: String,
    val attendeeId: String,
    val livewaveToken: String?,
    val jwt: String?,
    val jwtExpires: Date?,
)
