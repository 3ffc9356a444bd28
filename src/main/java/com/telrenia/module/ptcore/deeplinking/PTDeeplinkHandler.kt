/*
 * Turns a deeplink URI into a module screen. It matches the URI's path against the registered
 * fragment factories and passes the query parameters on to the factory it picks. It also lists the
 * URIs of the app's known deeplink mappings. Each failed lookup is logged and gives null.
 */
package com.telrenia.module.ptcore.deeplinking

import android.net.Uri
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error

class PTDeeplinkHandler(
    private val fragmentFactories: List<PTConfigFragmentFactory>,
    private val deeplinkMappings: Map<String, PTDeeplinkMapping>
) {

    /**
     * ".../badges/42?platformEventId=7&platformModuleId=3&x=y" asks the factory with path "badges"
     * (case-insensitive) for config "42" of event "7", module "3", params {x=y}. No matching factory
     * or no platformEventId gives null.
     */
    fun getFragmentOrNull(uri: Uri): PTBaseFragment? {
        val segments = uri.pathSegments
        // The last segment is kept back as the config id, so "/eventpass/badge/42" matches the
        // factory path "eventpass/badge". A one-segment URI gives "" here.
        val path = segments.dropLast(1).joinToString("/")
        // The isNotEmpty check means a URI with no segments finds no factory, which keeps
        // segments.last() below from throwing.
        val factory = fragmentFactories.firstOrNull { segments.isNotEmpty() && it.path.equals(path, true) }
            ?: return null.also { error("No module for deeplink: $uri") }
        val eventId = uri.getQueryParameter(EVENT_ID)
            ?: return null.also { error("Required $EVENT_ID param not found in deeplink: $uri") }
        // A parameter that yields null is passed on as an empty string.
        val params = (uri.queryParameterNames - EVENT_ID - MODULE_ID)
            .associateWith { uri.getQueryParameter(it).orEmpty() }
        return factory.getFragment(eventId, segments.last(), uri.getQueryParameter(MODULE_ID), params)
    }

    /**
     * The values come in the map's iteration order.
     */
    fun mappingsLinksList(): List<String> = deeplinkMappings.values.map { it.uri }

    private companion object {
        const val EVENT_ID = "platformEventId"
        const val MODULE_ID = "platformModuleId"
    }
}
