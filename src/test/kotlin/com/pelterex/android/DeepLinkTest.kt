package com.pelterex.android

import android.app.Activity
import android.content.Intent
import android.net.Uri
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

/** J14: links to portal.example, resolved through the manifest's filter to DeepLinkActivity. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    /** Opens [link] as the browser would; returns the Intent the app started next (null: none). */
    private fun open(link: String): Intent? {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        val app = RuntimeEnvironment.getApplication()
        val handler = app.packageManager.resolveActivity(view, 0)!!.activityInfo
        assertEquals(DeepLinkActivity::class.java.name, handler.name)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(handler.name) as Class<Activity>, view).setup().get()
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    private fun firstNews(path: String) = NewsApi.raw(path).asJsonArray[0].asJsonObject

    @Test
    fun newsLinkOpensTheNewsDetailOfItsSlug() {
        NewsApi.use()
        val slug = firstNews("home/headline-news")["slug"].asString
        val started = open("https://portal.example/berita/$slug")!!
        assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
        assertEquals(slug, started.getStringExtra("slug"))
        assertTrue(started.getBooleanExtra("is_deep_link_flag", false))
    }

    @Test
    fun columnLinkOpensTheColumnDetailOfItsSlug() {
        NewsApi.use()
        val slug = firstNews("home/column")["slug"].asString
        val started = open("https://portal.example/kolom/$slug")!!
        assertEquals(NewsDetailActivity::class.java.name, started.component!!.className)
        assertEquals(slug, started.getStringExtra("slug"))
        assertEquals("kolom", started.data!!.pathSegments[0])
    }

    @Test
    fun galleryLinkOpensTheAlbumPhotosById() {
        NewsApi.use()
        val album = firstNews("galleries")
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
        assertNull(open("https://portal.example/berita/a/b"))
    }
}
