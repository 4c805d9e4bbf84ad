/*
 * Builds Retrofit implementations of a service interface whose calls may return RxJava 2 types,
 * with Gson converting bodies, over the OkHttp client given.
 */
package com.zenbevex.nucleo.data.libs

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiService {
    /**
     * A '/' is appended when missing, because Retrofit rejects a base URL whose path does not end
     * in '/'; for example "host/api" becomes "host/api/".
     */
    fun <T> createReactiveService(serviceClass: Class<T>, okHttpClient: OkHttpClient, baseUrl: String): T =
            Retrofit.Builder()
                    .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(serviceClass)
}
