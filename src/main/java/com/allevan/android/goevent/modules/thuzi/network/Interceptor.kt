/*
 * Retries an OkHttp call when the server answers 404 or the call throws. Between attempts it
 * sleeps, on the calling thread, for either a fixed wait or a wait that doubles with each attempt.
 * Any other response code is returned at once. After the guarded attempts, one last call runs
 * outside the try, so its response or exception reaches the caller unchanged.
 */
package com.allevan.android.goevent.modules.thuzi.network

import java.net.HttpURLConnection
import kotlin.math.pow

import okhttp3.Response

/**
 * Interceptor which is responsible of retrying failed request and manage exponential backoff
 */
class Interceptor(
    private val maxTryCount: Int,
    private val waitingTimeInMillis: Long,
    private val withExponentialBackoff: Boolean
) : okhttp3.Interceptor {
    /**
     * Attempt i waits 2^i times the base: with 100 ms, attempts 0, 1 and 2 wait 100, 200 and 400
     * ms.
     */
    private fun computeBackoffDelay(tryCount: Int): Long = ((2.0.pow(tryCount)).toLong() * waitingTimeInMillis)

    override fun intercept(chain: okhttp3.Interceptor.Chain): Response {
        val request = chain.request()

        if (maxTryCount >= 0) {
            // The inclusive range gives maxTryCount + 1 guarded attempts. A negative count skips
            // straight to the final call.
            for (i in 0..maxTryCount) {
                try {
                    val response = chain.proceed(request)
                    if (response.code() != HttpURLConnection.HTTP_NOT_FOUND) {
                        return response
                    } else {
                        // OkHttp refuses a new request on this chain while the 404 is still open.
                        response.close()
                        if (withExponentialBackoff) {
                            Thread.sleep(computeBackoffDelay(i))
                        } else {
                            Thread.sleep(waitingTimeInMillis)
                        }
                    }
                } catch (ex: Exception) {
                    if (withExponentialBackoff) {
                        Thread.sleep(computeBackoffDelay(i))
                    } else {
                        Thread.sleep(waitingTimeInMillis)
                    }
                }
            }
        }

        return chain.proceed(request)
    }
}
