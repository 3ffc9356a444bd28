/*
 * Describes an HTTP target by scheme, host, path segments, optional headers and optional query
 * parameters. buildRequest assembles these into an OkHttp GET Request.
 */
package com.allevan.android.goevent.modules.thuzi.network

import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request

interface Endpoint {
    val scheme: String
    val baseUrl: String
    val pathComponents: Array<String>
    val headers: HashMap<String, String>?
    val parameters: HashMap<String, String>?

    fun buildRequest(): Request {
        val builder = HttpUrl.Builder()
                .scheme(scheme)
                .host(baseUrl)
                .addPathSegments(pathComponents.joinToString("/"))

        parameters?.forEach { (key, value) -> builder.addQueryParameter(key, value) }
        val requestBuilder = Request.Builder().url(builder.build())
        // Headers.of sets the whole header set at once; when headers is null the request carries
        // no custom headers.
        headers?.let { requestBuilder.headers(Headers.of(it)) }

        return requestBuilder.build()
    }
}
