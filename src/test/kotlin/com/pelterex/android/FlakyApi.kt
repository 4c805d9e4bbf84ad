package com.pelterex.android

import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy

/**
 * A server in front of the news API stand-in: requests whose path matches [failing] lose their connection (the app
 * sees an IOException), the others are forwarded to the stand-in, their path and query first passed through [rewrite].
 * [use] points the app at it instead of the stand-in.
 */
class FlakyApi {
    @Volatile var failing: Regex? = null
    @Volatile var rewrite: (String) -> String = { it }

    private val client = OkHttpClient()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        start()
    }

    fun use() {
        NewsApi.use()
        System.setProperty("pelterex.api.url", server.url("/").toString().trimEnd('/'))
    }

    private val hopHeaders = setOf("host", "content-length", "accept-encoding", "connection")

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.path ?: "/"
        if (failing?.containsMatchIn(path) == true) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        val body = request.body.readByteArray()
        val headers = Headers.Builder().apply {
            request.headers.forEach { (name, value) -> if (name.lowercase() !in hopHeaders) add(name, value) }
        }.build()
        val forwarded = Request.Builder().url(NewsApi.standIn.url + rewrite(path)).headers(headers)
                .method(request.method!!, if (request.method == "GET") null else body.toRequestBody()).build()
        return client.newCall(forwarded).execute().use { answer ->
            MockResponse().setResponseCode(answer.code)
                    .setHeader("Content-Type", answer.header("Content-Type") ?: "application/json")
                    .setBody(okio.Buffer().write(answer.body!!.bytes()))
        }
    }
}
