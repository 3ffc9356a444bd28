/*
 * Turns module type strings and deeplink URIs into PTPreload tasks and PTBaseFragment screens.
 * Type strings are matched case-insensitively against PTModule. A slash-separated param string is
 * split, and any piece starting with "813" is replaced by a GOTextManager lookup. For a deeplink,
 * the module comes from the path without its last segment, the config id from that last segment,
 * and the ids from query parameters. Each builder catches any Throwable inside its try, logs it
 * and returns null, so a missing param or query value produces null instead of a crash.
 * Constructing an instance also starts a background check that can pass a stored QR code to the
 * web view QR provider.
 */
package com.telrenia

import android.content.Context
import android.net.Uri

import com.allevan.android.goevent.derivation.FeatureHelper
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.goframework.util.GOUtils
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.telrenia.module.eventpass.eventPassFragment
import com.telrenia.module.eventpass.support.PTEventPassPreload
import com.telrenia.module.fancammodule.PTFanCamPreload
import com.telrenia.module.fancammodule.galleryFragment
import com.telrenia.module.fancammodule.overlayFragment
import com.telrenia.module.formmodule.survey.support.PTSurveyPreload
import com.telrenia.module.ptbadges.PTBadgesPreload
import com.telrenia.module.ptbadges.badgeFragment
import com.telrenia.module.ptcheckin.PTCheckInPreload
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.PTPreload
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptwebview.support.PTWebViewQrProvider
import com.telrenia.module.ptwebview.webViewFragment
import com.telrenia.module.scantowin.PTScanToWinPreload
import com.telrenia.module.surveymodule.surveyFragment

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PTGOFactory(private val context: Context) {

    /**
     * moduleOrNull compares these type values with ignoreCase, so "PTTHUZIBADGE" also selects
     * BADGES.
     */
    enum class PTModule(val type: String) {
        BADGES("ptthuzibadge"),
        EVENTPASS("ptthuzieventpass"),
        SCANNER("ptthuziscanner"),
        SURVEY("ptthuzisurvey"),
        WEBVIEW("ptthuziwebview"),
        SCAN("ptthuziscancode"),
        FANCAM("ptthuzifancam"),
    }

    /**
     * A path can span several segments: "eventpass/badge" matches a URI with three segments, where
     * the third is the config id.
     */
    private enum class DeeplinkModule(val path: String) {
        BADGES("badges"),
        EVENTPASS("eventpass/badge"),
        SCANNER("eventpass/scanner"),
        S2W("scantowin"),
        CHECKIN("checkin"),
        SURVEY("survey"),
        FANCAM("ptthuzifancam"),
    }

    /**
     * A null string gives an empty list. For "abc/813x", "813x" fails toInt, is logged and is
     * dropped by mapNotNullTo, leaving ["abc"]. Empty pieces from "a//b" are kept as "".
     */
    private fun splitParams(params: String?): ArrayList<String> {
        return (params?.split('/') ?: listOf())
            .mapNotNullTo(ArrayList()) {
                if (it.startsWith("813")) {
                    try {
                        GOTextManager.from(context).getString(it.toInt())
                    } catch (e: NumberFormatException) {
                        error("PTGOFragment", "Invalid param: $it")
                        null
                    }
                } else {
                    it
                }
            }
    }

    /**
     * A null type never equals any value here, so it yields null, which the builders log as an
     * invalid path.
     */
    fun moduleOrNull(type: String?) =
        PTModule.values().firstOrNull { it.type.equals(type, true) }

    /**
     * Returns true if given type belongs to PTModule
     */
    fun supportsType(type: String): Boolean {
        return moduleOrNull(type) != null
    }

    /**
     * Creates a FragmentIntent from given parameters
     */
    fun getPTGOFragment(feature: String, parameters: String?): FeatureHelper.FragmentIntent {
        return feature.fragmentIntent(splitParams(parameters))
    }

    fun getFragOrNull(type: String?, params: List<String>): PTBaseFragment? {
        return getFragOrNull(moduleOrNull(type), params)
    }

    /**
     * Creates a PTPreload based on given parameters when available
     */
    fun getPreloadOrNull(type: String?, params: String?): PTPreload? {
        // Only this String overload splits params; the List overloads take the pieces as they are.
        return getPreloadOrNull(moduleOrNull(type), splitParams(params))
    }

    fun getPreloadOrNull(type: String?, params: List<String>): PTPreload? {
        return getPreloadOrNull(moduleOrNull(type), params)
    }

    fun getPreloadOrNull(type: PTModule?, params: List<String>): PTPreload? {
        // These three lookups run before the try, for every type, so a failure in them is not
        // caught by the catch below.
        val eventId = GOTextManager.from(context).getString(813003)
        val eventPassId = GOTextManager.from(context).getString(813020)
        val fanCamId = GOTextManager.from(context).getString(813014)
        return try {
            when (type) {
                // BADGES needs at least one param and SURVEY needs two; a short list throws an
                // index error, which the catch turns into null.
                PTModule.BADGES -> PTBadgesPreload(
                    eventId,
                    params[0]
                )
                PTModule.EVENTPASS -> PTEventPassPreload(
                    eventId,
                    eventPassId
                )
                PTModule.SURVEY -> PTSurveyPreload(
                    eventId,
                    params[0],
                    params[1]
                )
                PTModule.WEBVIEW -> null
                // SCANNER builds the same preload as EVENTPASS, using the event pass id looked up
                // above.
                PTModule.SCANNER -> PTEventPassPreload(eventId, eventPassId)
                // SCAN treats its first param as a deeplink string and hands it to the deeplink
                // parser.
                PTModule.SCAN -> getPreloadFromDeeplinkOrNull(params[0])
                PTModule.FANCAM -> PTFanCamPreload(eventId, fanCamId)

                null -> null.also { error("Invalid path $type/params $params") }
            }
        } catch (e: Throwable) {
            error(e, "Failed to create PTPreload")
            null
        }
    }

    fun getPreloadFromDeeplinkOrNull(deeplink: String): PTPreload? {
        val uri = Uri.parse(deeplink)
        return getPreloadFromDeeplinkOrNull(uri)
    }

    fun getPreloadFromDeeplinkOrNull(deeplink: Uri): PTPreload? {
        // All segments but the last form the module path, joined with "/", and the last segment
        // is the config id. For example, "/badges/42?platformEventId=7" gives path "badges",
        // config "42" and tenant "7"; "/eventpass/badge/5?platformEventId=7" gives path
        // "eventpass/badge".
        val path = deeplink.pathSegments.dropLast(1).joinToString("/")
        return try {
            // Any path not in DeeplinkModule throws here, including the empty path of a URI with
            // no segments. This happens before last() is reached, and the catch returns null.
            val module = DeeplinkModule.values().find { it.path.equals(path, true) }
                ?: throw IllegalArgumentException("Module type not recognized: $path")
            // Every module needs the platformEventId query parameter; S2W, CHECKIN and SURVEY also
            // need platformModuleId.
            val tenantId = getRequiredParam("platformEventId", deeplink)
            val configId = deeplink.pathSegments.last()
            when (module) {
                DeeplinkModule.BADGES -> PTBadgesPreload(
                    tenantId,
                    configId
                )
                DeeplinkModule.EVENTPASS -> PTEventPassPreload(
                    tenantId,
                    configId
                )
                // The badge and scanner deeplinks build the same preload from the same tenant and
                // config ids.
                DeeplinkModule.SCANNER -> PTEventPassPreload(
                    tenantId,
                    configId
                )
                DeeplinkModule.S2W -> PTScanToWinPreload(
                    tenantId,
                    configId,
                    getRequiredParam("platformModuleId", deeplink)
                )
                DeeplinkModule.CHECKIN -> PTCheckInPreload(
                    context,
                    tenantId,
                    configId,
                    getRequiredParam("platformModuleId", deeplink)
                )
                DeeplinkModule.SURVEY -> PTSurveyPreload(
                    tenantId,
                    configId,
                    getRequiredParam("platformModuleId", deeplink)
                )
                DeeplinkModule.FANCAM -> PTFanCamPreload(tenantId, configId)
            }
        } catch (e: Throwable) {
            error(e, "Failed to create PTPreload from deeplink: $deeplink")
            null
        }
    }

    /**
     * The lookups, deeplink handler and hub are fetched before the try, so exceptions from them
     * reach the caller. The fragments get null as their first argument.
     */
    fun getFragOrNull(type: PTModule?, params: List<String>): PTBaseFragment? {
        val eventPassId = GOTextManager.from(context).getString(813020)
        val fanCamId = GOTextManager.from(context).getString(813014)
        val handler = PTCore.core.deeplinkHandler()
        val hub = PTCore.hub()
        return try {
            when (type) {

                PTModule.BADGES -> hub.badgeFragment(
                    null,
                    params[0]
                )
                // EVENTPASS and SCANNER build the same fragment and differ only in the boolean
                // flag, which is false here and true below.
                PTModule.EVENTPASS -> hub.eventPassFragment(
                    null,
                    eventPassId,
                    false
                )
                PTModule.SCANNER -> hub.eventPassFragment(
                    null,
                    eventPassId,
                    true
                )
                PTModule.SURVEY -> hub.surveyFragment(
                    null,
                    params[0],
                    params[1]
                )
                PTModule.WEBVIEW -> hub.webViewFragment(
                    params[0],
                )
                // SCAN parses its first param as a URI and lets the core deeplink handler pick the
                // fragment.
                PTModule.SCAN -> Uri.parse(params[0]).let { handler.getFragmentOrNull(it) }
                // Only an exact, case-sensitive "overlays" first param picks the overlay fragment;
                // an empty list or any other value opens the gallery.
                PTModule.FANCAM -> if (params.isNotEmpty() && params[0] == "overlays") hub.overlayFragment(
                    fanCamId
                ) else hub.galleryFragment(fanCamId)

                null -> null.also { error("Invalid path $type/params $params") }
            }
        } catch (e: Throwable) {
            error(e, "Failed to create PTFragment")
            null
        }
    }

    /**
     * Throws instead of returning null; the callers depend on their catch blocks to turn a missing
     * parameter into a null result.
     */
    private fun getRequiredParam(key: String, deeplink: Uri): String {
        return deeplink.getQueryParameter(key)
            ?: throw IllegalArgumentException("Required $key deeplink param not found in deeplink: $deeplink")
    }

    /**
     * Runs on every construction but asynchronously in GlobalScope, so the constructor returns
     * before the check and nothing waits for it. The stored code is only passed on when the
     * provider is a PTWebViewQrProvider; any other provider type is left alone.
     */
    init {
        // Without a QR code from the provider, hand the stored one to the web view provider
        GlobalScope.launch {
            if (PTCore.core.qrProvider?.getQrCode() == null) {
                val preferences = SecureSharedPreferences(GOUtils.SHARED_PREFS, context)
                val key = GOUtils.getQRCodeKey()
                val qrCode = preferences.getString(key, null)
                if (qrCode != null) {
                    (PTCore.core.qrProvider as? PTWebViewQrProvider)?.newQr(qrCode)
                }
            }
        }
    }

    /**
     * Supplies PTGOFactory.from(context) through SingletonHolder, using the constructor reference
     * as its factory.
     */
    companion object : SingletonHolder<PTGOFactory, Context>(::PTGOFactory)
}
