/*
 * Opens NewsDetailActivity through each entry point the app uses: a news item, a column id, a
 * story, other news and a notification's PendingIntent. Each time it checks that the screen shows
 * the matching detail read with NewsApi.raw. Items come from the app's view models, resolved
 * through Koin on a bare host activity made before each test. open launches whatever Intent a
 * start method records on that host. Further tests cover sharing a column, tag and related-news
 * taps, an unknown id, and retry after a request failed through the FlakyApi rule.
 */
package com.pelterex.android.presentation.news

import android.app.Activity
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonObject
import com.kennyc.view.MultiStateView
import com.pelterex.android.FlakyApi
import com.pelterex.android.NewsApi
import com.pelterex.android.R
import com.pelterex.android.awaitResult
import com.pelterex.android.data
import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.news.newsbytag.NewsByTagActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.splashscreen.SplashScreenActivity
import com.pelterex.android.presentation.story.StoryViewModel
import com.pelterex.android.service.data.PelteRexNotification
import com.pelterex.android.stateText
import com.pelterex.android.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The news detail opened every way the app opens it, showing the stand-in's item. */
@RunWith(RobolectricTestRunner::class)
class NewsDetailActivityTest {

    @get:Rule
    val api = FlakyApi()
    /**
     * Recreated before each test, the host receives the Intents the start methods build and
     * supplies the view models.
     */
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * reified lets the type argument name the ViewModel class that Koin resolves for the host.
     */
    private inline fun <reified T : ViewModel> viewModel(): T = host.viewModelByClass(T::class).value

    private fun firstHumanityNews(): News =
            viewModel<NewsViewModel>().apply { getHumanityNews(Pagination(4, 0)) }.humanityNews.awaitResult().data()[0]

    /** Launches the Intent the caller's [start] builds, as Android would. */
    private fun open(start: (Context) -> Unit): NewsDetailActivity {
        start(host)
        // nextStartedActivity returns the Intent the start call recorded, which then launches the
        // detail screen with its extras.
        return launch(shadowOf(host).nextStartedActivity)
    }

    private fun launch(intent: Intent) = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun NewsDetailActivity.webView() = shadowOf(findViewById<WebView>(R.id.wvNewsContent))
    /**
     * The title fills in only after the detail loads, so this waits for a non-empty title and then
     * returns it.
     */
    private fun NewsDetailActivity.awaitTitle() = waitUntil { text(R.id.tvNewsTitle).isNotEmpty() }.let { text(R.id.tvNewsTitle) }

    /** The stand-in's detail is what the screen shows: title, and the HTML description in the web view. */
    private fun NewsDetailActivity.assertShows(detail: JsonObject) {
        assertEquals(detail["title"].asString, awaitTitle())
        // The description reaches the web view through loadDataWithBaseURL, and the check only
        // needs it to appear somewhere within the loaded data.
        assertTrue(webView().lastLoadDataWithBaseURL.data.contains(detail["description"].asString))
    }

    @Test
    fun fromNewsItem() {
        val news = firstHumanityNews()
        open { NewsDetailActivity.start(it, news) }.assertShows(NewsApi.raw("news/${news.newsId}/detail").asJsonObject)
    }

    @Test
    fun fromColumnId() {
        // Columns are fetched as a page of four, the same as the news above.
        val column = viewModel<NewsViewModel>().apply { getColumns(Pagination(4, 0)) }.column.awaitResult().data()[0]
        open { NewsDetailActivity.startColumnDetail(it, column.newsId) }
                .assertShows(NewsApi.raw("column/${column.newsId}/detail").asJsonObject)
    }

    @Test
    fun columnIsSharedWithItsPortalAddress() {
        val column = NewsApi.raw("home/column").asJsonArray[0].asJsonObject
        val screen = open { NewsDetailActivity.startColumnDetail(it, column["id"].asString) }
        screen.awaitTitle()
        val slug = NewsApi.raw("column/${column["id"].asString}/detail").asJsonObject["slug"].asString
        // The share item becomes visible only after the detail has loaded, so the test waits for
        // it before clicking.
        waitUntil { shadowOf(screen).optionsMenu?.findItem(R.id.action_share)?.isVisible == true }

        shadowOf(screen).clickMenuItem(R.id.action_share)
        // Sharing starts a chooser, and the send intent is its EXTRA_INTENT.
        val send = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text holds the portal address built from the column's slug under kolom.
        assertEquals(screen.getString(R.string.label_share_news, "https://portal.example/kolom/$slug"),
                send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun fromStoryShowsItsPage() {
        val story = viewModel<StoryViewModel>().apply { getStories(Pagination(4, 0)) }.story.awaitResult().data()[0]
        val screen = open { NewsDetailActivity.start(it, story) }
        assertEquals(story.title, screen.awaitTitle())
        // Stories show the page at their url in the web view rather than a description.
        assertEquals(story.url, screen.webView().lastLoadedUrl)
    }

    @Test
    fun fromOtherNewsShowsItsPage() {
        val other = viewModel<NewsViewModel>().apply { getOtherNews() }.otherNews.awaitResult().data()[0]
        val screen = open { NewsDetailActivity.start(it, other) }
        assertEquals(other.title, screen.awaitTitle())
        assertEquals(other.url, screen.webView().lastLoadedUrl)
    }

    @Test
    fun fromNotification() {
        val news = firstHumanityNews()
        // The PendingIntent is built as for a notification carrying the news id and title, and its
        // saved Intent is launched as a tap would launch it.
        val tap = NewsDetailActivity.getPendingIntent(host, true, PelteRexNotification(id = news.newsId, title = news.newsTitle))
        val screen = launch(shadowOf(tap).savedIntent)
        screen.assertShows(NewsApi.raw("news/${news.newsId}/detail").asJsonObject)

        // nothing of the app is behind it: leaving starts the app afresh
        screen.onBackPressed()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, started.component!!.className)
        // CLEAR_TASK means the splash starts in a fresh task.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun tagTapOpensNewsOfThatTag() {
        val news = firstHumanityNews()
        val screen = open { NewsDetailActivity.start(it, news) }
        screen.awaitTitle()
        val tag = NewsApi.raw("news/${news.newsId}/detail").asJsonObject["tags"].asJsonArray[0].asJsonObject
        val tags = screen.findViewById<ViewGroup>(R.id.llNewsTags)
        assertEquals(tag["name"].asString, (tags.getChildAt(0) as TextView).text.toString())

        tags.getChildAt(0).performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(NewsByTagActivity::class.java.name, started.component!!.className)
        // key_news_tag carries the tag id as a Long. A result of 0 would mean the extra is
        // missing.
        assertEquals(tag["id"].asString.toLong(), started.getLongExtra("key_news_tag", 0))
    }

    @Test
    fun relatedNewsTapOpensItsDetail() {
        val news = firstHumanityNews()
        val screen = open { NewsDetailActivity.start(it, news) }
        screen.awaitTitle()
        val related = NewsApi.raw("news/${news.newsId}/detail").asJsonObject["related"].asJsonArray[0].asJsonObject
        val list = screen.findViewById<RecyclerView>(R.id.rvRelatedNews)
        // Related news load with the detail, so the first row may be bound only later.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(related["title"].asString, row.findViewById<TextView>(R.id.tvNewsTitle).text.toString())

        row.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
        // The started Intent is launched too, and it must show the related item's own detail.
        launch(started).assertShows(NewsApi.raw("news/${related["id"].asString}/detail").asJsonObject)
    }

    @Test
    fun unknownIdShowsTheError() {
        // Id "0" matches no news, so the detail request fails and the error state shows the oops
        // text.
        val screen = open { NewsDetailActivity.start(it, News(newsId = "0")) }
        val states = screen.findViewById<MultiStateView>(R.id.msvNewsDetail)
        waitUntil { states.viewState == MultiStateView.VIEW_STATE_ERROR }
        assertEquals(screen.getString(R.string.error_oops), states.stateText(R.id.tv_title))
    }

    @Test
    fun retryShowsTheDetailOnceServed() {
        val newsId = NewsApi.raw("home/humanity-news").asJsonArray[0].asJsonObject["id"].asString
        // Requests whose path matches this pattern fail, and the screen reports that as no
        // internet connection.
        api.failing = Regex("news/$newsId/detail")
        val screen = open { NewsDetailActivity.start(it, News(newsId = newsId)) }
        val states = screen.findViewById<MultiStateView>(R.id.msvNewsDetail)
        waitUntil { states.viewState == MultiStateView.VIEW_STATE_ERROR }
        assertEquals(screen.getString(R.string.error_no_internet_connection), states.stateText(R.id.tv_title))

        // Clearing the pattern lets the next request succeed, so the retry button inside the error
        // view reloads and the detail appears.
        api.failing = null
        states.getView(MultiStateView.VIEW_STATE_ERROR)!!.findViewById<TextView>(R.id.btn_error).performClick()
        screen.assertShows(NewsApi.raw("news/$newsId/detail").asJsonObject)
    }
}
