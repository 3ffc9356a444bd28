/*
 * Shows a device-registration web page and handles the registration data the page sends back
 * through the JavaScript bridge. The starting URL is the redirection argument when the device is
 * already registered, otherwise text key 100012. Either way it passes through buildRedirectUrl,
 * which fills in the event API's qrCode. For non-internal URLs it also adds the module type and
 * deviceId. After the page reports data, the fragment stores it and then returns to the last
 * feature or redirects. Internal URLs replace the current fragment, and other URLs open externally
 * or in this web view depending on text flag 900006.
 */
package com.allevan.android.goevent.modules.registration

import android.net.Uri
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import com.allevan.android.goevent.derivation.FeatureHelper
import com.allevan.android.goevent.gcframework.util.DeviceUtils
import com.allevan.android.goevent.goframework.manager.GOConfigManager
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.goframework.util.GOIntentHelper
import com.allevan.android.goevent.goframework.util.GOInternalUrlHelper
import com.allevan.android.goevent.goframework.web.WebContentFragment
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.ptwebview.interfaces.IPTWebViewListener
import com.telrenia.module.ptwebview.support.PTWebViewInterface
import com.telrenia.module.ptwebview.types.PTWebRegData
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl

class DeviceIdWebviewFragment : WebContentFragment(), IPTWebViewListener {

    /**
     * Read from the arguments on every access, so it is null when the argument is absent.
     */
    private val redirectionUrl: String?
        get() = arguments?.getString(REDIRECTION_URL)

    private fun startRedirect() {
        // Runs in lifecycleScope because buildRedirectUrl suspends, so the work is cancelled when
        // the fragment's lifecycle ends.
        lifecycleScope.launch {
            val fixedUrl = buildRedirectUrl(redirectionUrl)
            fixedUrl?.let {
                verbose("Redirecting to fixed URL: $fixedUrl")
                if (fixedUrl.startsWith("internal://") and GOInternalUrlHelper.isAvailable(context, fixedUrl)) {
                    FeatureHelper.getFragmentIntentForFeature(context, fixedUrl.replace("internal://", "")).let {
                        (activity as? MainMobileActivity)?.replaceFragment(it.clzz, it.args)
                    }
                } else {
                    // Kotlin's toBoolean is true only for "true", ignoring case, so missing or
                    // other text gives false and the URL opens outside the app.
                    val showInApp = GOTextManager.from(context)?.getString(900006)?.toBoolean() ?: false
                    if (!showInApp) {
                        startActivity(GOIntentHelper.getUrlIntent(context, fixedUrl))
                    } else {
                        // post queues loadUrl on the web view's message queue, so it runs on the
                        // UI thread after the coroutine step.
                        getWebView()?.post {
                            getWebView()?.loadUrl(fixedUrl)
                        }
                    }
                }
            }
        }
    }

    override fun configureWebViewSettings(settings: WebSettings) {
        super.configureWebViewSettings(settings)

        settings.setDomStorageEnabled(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // no non-secured content on secured pages, which reach the JS interface below
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // add JS interface to web view
        val eventId = GOTextManager.from(context).getString(813003)
        // The interface is added only if the web view already exists when the settings are
        // configured.
        webView?.let {
            val core = PTCore.core
            val api = core.getApiForEvent(eventId)
            // Passes this fragment as the listener, so registration data posted by the page
            // reaches onWebReg. Scripts see the object under the global name "PTWebViewInterface".
            it.addJavascriptInterface(PTWebViewInterface(api, this), "PTWebViewInterface")
        }
    }

    override fun getWebContentViewClient(): WebViewClient {
        // With a redirection url and text flag 900006 set, content is kept in the web view.
        return if (arguments?.containsKey(REDIRECTION_URL) == true &&
            GOTextManager.from(context)?.getString(900006)?.toBoolean() == true) {
            loadInWebView = true
            WebContentViewClient()
        } else if (GOConfigManager.from(context).getBoolean("webview_links_samepage_android")) {
            loadInWebView = true
            return ThuziWebContentViewClient()
        } else {
            WebContentViewClient()
        }
    }

    override fun getWebUrl(): String? {
        context?.let { context ->
            val url = if (arguments?.containsKey(REDIRECTION_URL) == true) {
                // A registered device goes straight to the redirection target, while an
                // unregistered one is shown the registration page first.
                if (DeviceIdWebviewUtil.isRegistered(context)) {
                    requireNotNull(arguments).getString(REDIRECTION_URL)
                } else {
                    GOTextManager.from(context).getString(100012)
                }
            } else {
                GOTextManager.from(context).getString(100012)
            }
            // runBlocking blocks the calling thread until the suspend call finishes, because this
            // override must return a plain value.
            return runBlocking {
                buildRedirectUrl(if (url != null && isMissingProtocol(url)) "https://" + url else url)
            }
        }
        // Reached only when the fragment has no context.
        return arguments?.getString("com.allevan.android.goevent.extra.URL")
    }

    fun isMissingProtocol(url: String): Boolean {
        val uri = Uri.parse(url)
        // Uri.parse("host/reg") has a null scheme, which gives true.
        return uri.scheme.isNullOrBlank()
    }

    protected inner class ThuziWebContentViewClient : KeepDomainInWebViewContentViewClient() {
        override fun onPageFinished(webview: WebView, url: String) {
            super.onPageFinished(webview, url)
            loadInWebView = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun displaySpinner() {
    }

    override fun dismissSpinner() {
    }

    // JS Bridge
    override fun onWebReg(data: PTWebRegData) {
        receiveDataFromWebView(data = data)
    }

    fun receiveDataFromWebView(data: PTWebRegData) {
        context?.let { context ->
            if (!DeviceIdWebviewUtil.isRegistered(context)) {
                DeviceIdWebviewUtil.handleJsData(context, data)
                DeviceIdWebviewUtil.startDataRetrievalService(context, this.activity) {}

                val url = redirectionUrl

                // If webview url is empty or blank that means no redirection needs to occur. Goes
                // to home page and set device registration data.
                if (url.isNullOrBlank() || !DeviceIdWebviewUtil.isRegistered(context)) {
                    (activity as? MainMobileActivity)?.onLeftMenuFeatureSelected(
                        FeatureHelper.getLastFeature(),
                        0
                    )
                } else {
                    startRedirect()
                }
            }
        }
    }

    /**
     * Replaces the {qrCode} placeholder of the url with the Event API's qrCode. For non-internal
     * urls, the module type is appended as path segment and the deviceId as query parameter, and
     * one that does not parse gives null.
     */
    internal suspend fun buildRedirectUrl(redirectUrl: String?): String? {
        // Null or empty input gives null, which startRedirect skips and getWebUrl returns as is.
        if (redirectUrl.isNullOrEmpty()) return null
        val context = context ?: return null

        val core = PTCore.core
        val api = core.getApiForEvent()

        val qrCode = api.qrCode()
        var fixedUrl = redirectUrl.replace("{qrCode}", qrCode)

        if (!fixedUrl.startsWith("internal://")) {
            val moduleType = arguments?.getString(ARGS_MODULE_TYPE).orEmpty()
            fixedUrl = HttpUrl.parse(fixedUrl)?.newBuilder()?.apply {
                if (moduleType.isNotBlank()) addPathSegment(moduleType)
                addQueryParameter("deviceId", DeviceUtils.getDeviceId(context))

            }?.build()
                ?.toString() ?: return null
        }
        return fixedUrl
    }

    companion object {
        /**
         * These are the argument keys read by redirectionUrl, getWebUrl and buildRedirectUrl.
         */
        const val ARGS_MODULE_TYPE = "com.allevan.android.goevent.extra.MODULE_TYPE"
        const val REDIRECTION_URL = "com.allevan.android.goevent.extra.REDIRECTION_URL"
    }

    override fun onPageLoaded(url: String) {
        // Nothing to do. PTWebViewListener.
    }

    override fun onReceivedError(errorCode: Int, failingUrl: String) {
        // Nothing to do. PTWebViewListener.
    }
}
