/*
 * OkHttp interceptor that appends every entry of a fixed parameter map to each request's URL
 * before passing the request down the chain.
 */
package com.pelterex.android.data.libs

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class ParameterInterceptor(
    private val params: HashMap<String, String>
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request().newBuilder().url(mapParameters(chain)).build()
        )
    }

    private fun mapParameters(chain: Interceptor.Chain): HttpUrl {
        val builder = chain.request().url.newBuilder()

        params.forEach {
            // This appends, so a key already in the URL ends up repeated.
            builder.addQueryParameter(it.key, it.value)
        }
        return builder.build()
    }
}
