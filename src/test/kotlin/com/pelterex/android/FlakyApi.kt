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
import org.junit.rules.ExternalResource

/**
 * A server in front of the news API stand-in, as a rule: before each test it points the app at itself, after it it
 * shuts down. Requests whose path (query included) matches [failing] lose their connection once sent (the app sees an
 * IOException), those matching [empty] get a 204 (no content), the others are forwarded to the stand-in, their path
 * and query first passed through [rewrite].
 */
class FlakyApi : ExternalResource() {
    @Volatile var failing: Regex? = null
    @Volatile var empty: Regex? = null
    @Volatile var rewrite: (String) -> String = { it }

    private val client = OkHttpClient()
    private val server = MockWebServer()

    override fun before() {
        NewsApi.use()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start()
        System.setProperty("pelterex.api.url", server.url("/").toString().trimEnd('/'))
    }

    override fun after() = server.shutdown()

    private val hopHeaders = setOf("host", "content-length", "accept-encoding", "connection")

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.path ?: "/"
        if (failing?.containsMatchIn(path) == true) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        if (empty?.containsMatchIn(path) == true) return MockResponse().setResponseCode(204)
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
