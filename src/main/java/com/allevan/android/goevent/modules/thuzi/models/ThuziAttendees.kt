/*
 * Holds two nullable data shapes: a QR code with an attendee id, and a QR with string tags.
 */
package com.allevan.android.goevent.modules.thuzi.models

object ThuziAttendees {
    data class JSPayload(
        val QrCode: String?,
        val AttendeeId: String?
    )

    data class APIPayload(
        val qr: String?,
        val tags: HashMap<String, String>?
    )
}
