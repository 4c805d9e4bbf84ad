package com.pelterex.android

import android.arch.lifecycle.LiveData
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.TextView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.kennyc.view.MultiStateView
import com.pelterex.android.stubs.newsapi.NewsApiStandIn
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider
import com.zenbevex.nucleo.data.Result
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The news API stand-in, started once per test JVM; the app reads its URL from the setting pelterex.api.url. */
object NewsApi {
    val standIn: NewsApiStandIn by lazy { NewsApiStandIn().apply { start() } }

    /**
     * Points the app at the stand-in: call before the Application's Koin first builds the API clients. Android installs
     * the manifest's content providers before the app runs; Robolectric does not, so the host installs Chuck's here.
     */
    fun use(): NewsApiStandIn = standIn.also {
        Robolectric.setupContentProvider(ChuckContentProvider::class.java, "com.pelterex.android.chuck.provider")
        System.setProperty("pelterex.api.url", it.url)
    }

    /** The "data" of the stand-in's answer to [path], as the app would get it. */
    fun raw(path: String): JsonElement = OkHttpClient().newCall(Request.Builder().url(standIn.url + "/" + path).build())
            .execute().use { JsonParser().parse(it.body!!.string()).asJsonObject["data"] }

    /** The API paths (query and rows' images left out) the stand-in was asked for since the last call, in arrival order. */
    fun asked(): List<String> = generateSequence { standIn.takeRequest(0, TimeUnit.MILLISECONDS) }
            .map { it.requestUrl!!.encodedPath.removePrefix("/") }.filterNot { it.startsWith("images/") }.toList()
}

/** The titles of the stand-in's list at [path] (e.g. "home/popular-news?limit=3&offset=0"). */
fun titles(path: String, key: String = "title") = NewsApi.raw(path).asJsonArray.map { it.asJsonObject[key].asString }

/** Runs the main looper until [done] holds (HTTP answers come from Rx's io threads), at most [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** The first value of a load that is neither Default nor Loading. */
fun <T> LiveData<Result<T>>.awaitResult(): Result<T> {
    waitUntil { value.let { it != null && it !is Result.Default && it !is Result.Loading } }
    return value!!
}

@Suppress("UNCHECKED_CAST")
fun <T> Result<T>.data(): T = (this as? Result.Success<T>)?.data ?: throw AssertionError("not a success: $this")

/** The text of a view of the state shown, e.g. the error's title (tv_title). */
fun MultiStateView.stateText(id: Int) = getView(viewState)!!.findViewById<TextView>(id).text.toString()

/** Pulls to refresh, as the user's swipe ends: the layout's listener runs. */
fun SwipeRefreshLayout.pull() {
    val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (field.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
