/*
 * OkHttp interceptor that copies a shared header map onto every outgoing request, first refreshing
 * the map's language entry from stored preferences.
 */
package com.pelterex.android.data.libs

import com.pelterex.android.util.constant.LanguageType
import com.pelterex.android.util.constant.PreferenceKeys
import com.zenbevex.nucleo.data.PreferenceManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor(
    private val headers: HashMap<String, String>,
    private val preferenceManager: PreferenceManager
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Reread on each request so a language change applies at once; the Indonesia code is the
        // fallback when nothing is stored.
        headers["code"] = preferenceManager.getString(
            PreferenceKeys.LANGUAGE,
            LanguageType.INDONESIA.code
        )
        return chain.proceed(mapHeaders(chain))
    }

    private fun mapHeaders(chain: Interceptor.Chain): Request {
        val builder = chain.request().newBuilder()
        headers.forEach {
            // addHeader appends, so a header name already on the request gets a second value.
            builder.addHeader(it.key, it.value)
        }
        return builder.build()
    }
}
