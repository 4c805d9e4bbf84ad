/*
 * Opens NewsByTagActivity for the first tag of the first humanity news, launching the Intent that
 * NewsByTagActivity.start records on a bare host activity. It checks three things: the quoted tag
 * header, that the list matches a direct search by that tag in one call, and that scrolling loads
 * every page of it. Tapping the first row must then open its detail.
 */
package com.pelterex.android.presentation.news

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.google.gson.JsonParser
import com.kennyc.view.MultiStateView.Companion.VIEW_STATE_CONTENT
import com.pelterex.android.NewsApi
import com.pelterex.android.R
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.news.newsbytag.NewsByTagActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.waitUntil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The news of a tag, opened with the Intent a tag tap on the news detail builds. */
@RunWith(RobolectricTestRunner::class)
class NewsByTagActivityTest {

    @Before
    fun pointAppAtStandIn() {
        NewsApi.use()
    }

    @Test
    fun headerWithTheTagAndItsNewsPageAfterPage() {
        // The tag comes from the detail of the first humanity news, so the test follows whatever
        // data the API holds.
        val newsId = NewsApi.raw("home/humanity-news?limit=1&offset=0").asJsonArray[0].asJsonObject["id"].asString
        val tag = NewsApi.raw("news/$newsId/detail").asJsonObject["tags"].asJsonArray[0].asJsonObject
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The tag id arrives as a string in the JSON and is passed on as a Long.
        NewsByTagActivity.start(host, tag["id"].asString.toLong())
        val screen = Robolectric.buildActivity(NewsByTagActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        screen.states(R.id.msvNewsList).awaitState(VIEW_STATE_CONTENT)

        // The header is the tag label, a space, and then the name between the opening and closing
        // quotation marks.
        assertEquals(screen.getString(R.string.label_tag) + " " + screen.getString(R.string.label_quotation_mark_open) +
                tag["name"].asString + screen.getString(R.string.label_quotation_mark_close),
                screen.findViewById<TextView>(R.id.tvNewsTag).text.toString())

        // the stand-in's search by this tag, all at once
        val all = OkHttpClient().newCall(Request.Builder().url(NewsApi.standIn.url + "/search/news")
                .post("{\"tags\":[${tag["id"].asString}],\"offset\":0,\"limit\":100}".toRequestBody("application/json".toMediaType()))
                .build()).execute().use { JsonParser().parse(it.body!!.string()).asJsonObject["data"].asJsonObject }
                .get("news").asJsonArray.map { it.asJsonObject["title"].asString }
        val list = screen.findViewById<RecyclerView>(R.id.rvNewsList)
        val shown = list.shownTexts(R.id.tvNewsTitle)
        assertEquals(all.take(shown.size), shown)
        // Each check scrolls to the current end, so new pages keep being requested until the
        // adapter holds every title and the last row is bound.
        waitUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == all.size && list.findViewHolderForAdapterPosition(all.size - 1) != null
        }
        assertEquals(all.last(), list.findViewHolderForAdapterPosition(all.size - 1)!!.itemView
                .findViewById<TextView>(R.id.tvNewsTitle).text.toString())

        // Back at the top, the first row must be bound again before it can be clicked.
        waitUntil { list.scrollToPosition(0); list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
        assertEquals(all[0], started.getParcelableExtra<News>("key_news_detail")!!.newsTitle)
    }
}
