/*
 * Registers one shared OkHttp client and the base URL string with Koin. The client is built the
 * first time it is requested. Its interceptors come from the helpers below, plus a Chuck inspector
 * that takes its constructor argument from the container. The base URL is read from a system
 * property, and a built-in default applies when the property is unset.
 */
package com.pelterex.android.di

import com.pelterex.android.data.libs.HeaderInterceptor
import com.pelterex.android.data.libs.ParameterInterceptor
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.libs.OkHttpClientFactory
import com.readystatesoftware.chuck.ChuckInterceptor
import okhttp3.Interceptor
import org.koin.dsl.module.module

/**
 * Consumers must ask for the base URL by this qualifier.
 */
const val BASE_URL = "baseUrl"

val apiModule = module {
    single {
        val preferenceManager: PreferenceManager = get()
        OkHttpClientFactory.create(
            arrayOf<Interceptor>(
                getHeaderInterceptor(preferenceManager),
                getParameterInterceptor(),
                ChuckInterceptor(get())
            ),
            false
        )
    }

    // The setting pelterex.api.url points the app at another server (the news API stand-in).
    single(BASE_URL) { System.getProperty("pelterex.api.url", "https://news-api.example") }

}

internal fun getParameterInterceptor(): Interceptor {
    // The map starts and stays empty, so no fixed parameters are supplied here.
    val map = hashMapOf<String, String>()
    return ParameterInterceptor(map)
}

internal fun getHeaderInterceptor(preferenceManager: PreferenceManager): Interceptor {
    val map = hashMapOf<String, String>()
    // Each request gets a JSON Content-Type header; the preference manager is passed to the
    // interceptor along with the map.
    map["Content-Type"] = "application/json"
    return HeaderInterceptor(map, preferenceManager)
}
