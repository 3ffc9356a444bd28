package com.allevan.android.goevent.goframework.ticketing

import android.graphics.Bitmap

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

/**
 * qrCodeImage is declared in the body, so equals, hashCode and copy ignore it and copies re-encode
 * the QR code.
 */
data class Ticket (
    var eventName: String,
    var qrCode: String?,
    var void: Boolean
){
    var qrCodeImage: Bitmap? = null

    init {
        val multiFormatWriter = MultiFormatWriter()
        if (!qrCode.isNullOrEmpty()) try {
            // Built once at construction, so later changes to qrCode do not rebuild the image. A
            // WriterException, or no code, leaves qrCodeImage null.
            val bitMatrix = multiFormatWriter.encode(qrCode, BarcodeFormat.QR_CODE, 800, 800)
            val barcodeEncoder = BarcodeEncoder()
            qrCodeImage = barcodeEncoder.createBitmap(bitMatrix)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }
}
