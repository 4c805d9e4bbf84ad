/*
 * Builds OkHttp clients that run the given interceptors as application interceptors in array
 * order, with 30-second connect and read timeouts.
 */
package com.zenbevex.nucleo.data.libs

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Holds no state; each create call builds a new client from a new builder.
 */
object OkHttpClientFactory {
    /**
     * A client running [interceptors] in order; [retryOnConnectionFailure] as OkHttp reads it.
     */
    fun create(interceptors: Array<Interceptor>, retryOnConnectionFailure: Boolean): OkHttpClient =
            OkHttpClient.Builder()
                    .apply { interceptors.forEach { addInterceptor(it) } }
                    .retryOnConnectionFailure(retryOnConnectionFailure)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
}
