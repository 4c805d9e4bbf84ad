/*
 * Drives the app's link handling end to end under Robolectric. open builds the browsable VIEW
 * intent, checks that the package manager resolves it to DeepLinkActivity, runs that activity and
 * returns the next intent it started. The news and column tests launch that intent in
 * NewsDetailActivity and compare its title and web view content with the detail JSON that
 * NewsApi.raw fetches for the same item. The gallery test checks the extras handed to
 * GalleryDetailActivity instead. NewsApi.use runs first so the app and raw read the same server.
 */
package com.pelterex.android

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import com.pelterex.android.presentation.DeepLinkActivity
import com.pelterex.android.presentation.gallery.GalleryDetailActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Links to portal.example, resolved through the manifest's filter to DeepLinkActivity. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    /** Opens [link] as the browser would; returns the Intent the app started next (null: none). */
    private fun open(link: String): Intent? {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        val app = RuntimeEnvironment.getApplication()
        // resolveActivity goes by the manifest's intent filters; the !! fails the test when no
        // activity claims the link.
        val handler = app.packageManager.resolveActivity(view, 0)!!.activityInfo
        assertEquals(DeepLinkActivity::class.java.name, handler.name)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(handler.name) as Class<Activity>, view).setup().get()
        // DeepLinkActivity must finish after routing the link, including when it routes it
        // nowhere, as in the last test.
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    private fun firstNews(path: String) = NewsApi.raw(path).asJsonArray[0].asJsonObject

    /** Launches [started]: the detail screen shows the stand-in's item at [path] (title, and its HTML in the web view). */
    private fun assertDetailShows(started: Intent, path: String) {
        assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(NewsDetailActivity::class.java, started).setup().get()
        val title = screen.findViewById<TextView>(R.id.tvNewsTitle)
        // The detail arrives over HTTP off the main thread, so the title stays empty until
        // waitUntil has pumped the main looper past the answer.
        waitUntil { title.text.isNotEmpty() }
        val detail = NewsApi.raw(path).asJsonObject
        assertEquals(detail["title"].asString, title.text.toString())
        assertTrue(shadowOf(screen.findViewById<WebView>(R.id.wvNewsContent)).lastLoadDataWithBaseURL.data.contains(detail["description"].asString))
    }

    @Test
    fun newsLinkOpensTheNewsDetailOfItsSlug() {
        NewsApi.use()
        val news = firstNews("home/headline-news")
        val started = open("https://portal.example/berita/${news["slug"].asString}")!!
        // The news route marks its intent as opened from a link; the column test does not check
        // this extra.
        assertTrue(started.getBooleanExtra("is_deep_link_flag", false))
        assertDetailShows(started, "news/${news["id"].asString}/detail")
    }

    @Test
    fun columnLinkOpensTheColumnDetailOfItsSlug() {
        NewsApi.use()
        val column = firstNews("home/column")
        assertDetailShows(open("https://portal.example/kolom/${column["slug"].asString}")!!, "column/${column["id"].asString}/detail")
    }

    @Test
    fun galleryLinkOpensTheAlbumPhotosById() {
        NewsApi.use()
        val album = firstNews("galleries")
        // The slug is the title lowercased, with spaces turned into hyphens; the album's id
        // travels in the query and must come back as the id extra below.
        val slug = album["title"].asString.toLowerCase().replace(' ', '-')
        val link = "https://portal.example/galeri/${album["type"].asString}/$slug?id=${album["id"].asString}&albumLangId=1"
        val started = open(link)!!
        assertEquals(GalleryDetailActivity::class.java.name, started.component!!.className)
        assertEquals(album["id"].asString, started.getStringExtra("id"))
        assertEquals(album["type"].asString, started.getStringExtra("type"))
        assertEquals("1", started.getStringExtra("albumLangId"))
    }

    @Test
    fun unknownLinkOpensNothing() {
        // Two segments after the news prefix match no entry (see DeepLinkRegistryTest), so open
        // returns null and nothing starts.
        assertNull(open("https://portal.example/berita/a/b"))
    }
}
