package com.pelterex.android

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import java.net.InetAddress
import java.util.Collections

/**
 * Stands between the app and the news API stand-in: drops the connection for the [failing] paths (the app sees
 * no network), answers 204 (no content) for the [empty] ones, passes every other request on, and records the
 * path of each request in [asked].
 */
class NewsApiFront {
    val failing: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    val empty: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    val asked: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val client = OkHttpClient()
    private val server = MockWebServer()

    /** Starts and points the app at this front (call before the Application's Koin builds the API clients). */
    fun use() = apply {
        NewsApi.use()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath.removePrefix("/")
                asked += path
                return when (path) {
                    in failing -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                    in empty -> MockResponse().setResponseCode(204)
                    else -> client.newCall(Request.Builder().url(NewsApi.standIn.url + request.path)
                            .header("code", request.getHeader("code") ?: "id").build()).execute()
                            .use { MockResponse().setResponseCode(it.code).setBody(it.body!!.string()) }
                }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("pelterex.api.url", "http://127.0.0.1:${server.port}")
    }

    fun shutdown() = server.shutdown()
}
