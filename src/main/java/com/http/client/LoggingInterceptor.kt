/*
 * Logs each outgoing request and its response with the elapsed time, as an application interceptor
 * registered by ApiClient.
 */
package com.http.client

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class LoggingInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()

        // Timing starts before the log call, so the measured time includes logging and everything
        // further down the chain; a difference of 12,345,678 ns prints as 12.3ms.
        val t1 = System.nanoTime()
        // the auth token is masked before the headers are logged
        val loggedHeaders = request.headers().newBuilder()
        if (request.header("OI-AUTH") != null) {
            loggedHeaders.set("OI-AUTH", "***")
        }
        Log.d("LoggingInterceptor",
            String.format(
                "Sending request %s on %s%n%s",
                request.url(), chain.connection(), loggedHeaders.build()
            )
        )

        val response: Response = chain.proceed(request)

        val t2 = System.nanoTime()
        Log.d("LoggingInterceptor",
            String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6, response.headers())
        )
        return response
    }

    companion object
}
