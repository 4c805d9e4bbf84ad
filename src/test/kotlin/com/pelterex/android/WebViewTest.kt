/*
 * Drives the web view screen with NewsApi's trending topics. It starts the screen from a plain
 * host activity through the Intent that WebViewActivity.start records, then checks four things:
 * the first topic's URL is loaded, the web view client keeps a second topic's link inside the
 * view, the search button opens a news-filtered search, and Up finishes the screen.
 */
package com.pelterex.android

import android.app.Activity
import android.os.Looper
import android.view.MenuItem
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.presentation.webview.WebViewActivity
import com.pelterex.android.util.constant.FilterType
import kotlinx.android.synthetic.main.activity_web_view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The web view screen, opened as a trending topic opens it. */
@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @Test
    fun loadsTheTopicUrlKeepsLinksInsideSearchesAndGoesUp() {
        NewsApi.use()
        val topicUrl = NewsApi.raw("home/trending").asJsonArray[0].asJsonObject["url"].asString
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewActivity.start(from, topicUrl)
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Idling the main looper lets work posted during setup run before lastLoadedUrl is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(topicUrl, shadowOf(screen.wvContent).lastLoadedUrl)

        val link = NewsApi.raw("home/trending").asJsonArray[1].asJsonObject["url"].asString
        // A true result means the client handled the link itself, and the next assertion shows it
        // did so by loading it in the same web view.
        assertTrue(shadowOf(screen.wvContent).webViewClient.shouldOverrideUrlLoading(screen.wvContent, link))
        assertEquals(link, shadowOf(screen.wvContent).lastLoadedUrl)

        screen.btnSearch.performClick()
        val search = shadowOf(screen).nextStartedActivity
        assertEquals(SearchContainerActivity::class.java.name, search.component!!.className)
        assertEquals(FilterType.NEWS_FILTER.type, search.getIntExtra("key_filter_type", -1))

        // A RoboMenuItem carrying android.R.id.home plays the toolbar's Up button, and the screen
        // must be finishing afterwards.
        screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home) as MenuItem)
        assertTrue(screen.isFinishing)
    }
}
