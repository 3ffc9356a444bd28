package com.telrenia.module.ptwebview.interfaces

import com.telrenia.module.ptwebview.types.PTWebRegData

/** Told what a PT web view does; calls come on the main thread. */
interface IPTWebViewListener {
    /** The page registered the attendee. */
    fun onWebReg(data: PTWebRegData)
    fun onPageLoaded(url: String)
    fun onReceivedError(errorCode: Int, failingUrl: String)
    fun displaySpinner()
    fun dismissSpinner()
}
