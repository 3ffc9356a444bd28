/*
 * Builds a fragment whose view is a JavaScript-enabled WebView. The view loads the URL kept in its
 * arguments and reports page start, page finish and errors to an IPTWebViewListener. It also
 * exposes a PTWebViewInterface bridge to the page's script.
 */
package com.telrenia.module.ptwebview

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptwebview.interfaces.IPTWebViewListener
import com.telrenia.module.ptwebview.support.PTWebViewInterface

/** A web view showing [url], with the PT JavaScript bridge. */
fun PTHub.webViewFragment(url: String): PTBaseFragment =
    PTWebViewFragment().apply { arguments = bundleOf(PTWebViewFragment.URL to url) }

/** Reports to the parent fragment, else the activity, when it is an [IPTWebViewListener]. */
internal class PTWebViewFragment : PTBaseFragment() {

    /**
     * Looked up on every access, so callbacks follow the fragment's current parent or activity;
     * when neither implements the interface, the calls are skipped.
     */
    private val listener: IPTWebViewListener?
        get() = parentFragment as? IPTWebViewListener ?: activity as? IPTWebViewListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    listener?.displaySpinner()
                }

                override fun onPageFinished(view: WebView, url: String) {
                    listener?.dismissSpinner()
                    listener?.onPageLoaded(url)
                }

                @Suppress("OverridingDeprecatedMember")
                override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String) {
                    listener?.onReceivedError(errorCode, failingUrl)
                }
            }
            // The bridge gets the listener once, as it is when the view is built, and the page's
            // script reaches it under this name.
            addJavascriptInterface(
                PTWebViewInterface(PTCore.core.getApiForEvent(eventId), listener),
                "PTWebViewInterface"
            )
            // webViewFragment always sets this argument; a fragment built without it throws here.
            loadUrl(requireNotNull(requireArguments().getString(URL)))
        }

    companion object {
        const val URL = "url"
    }
}
