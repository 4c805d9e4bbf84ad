/*
 * Exercises the gallery in three places: the main screen's tab at index 3 with its photo and
 * infographic grids, the album detail screen with its pager, share menu and page indicator, and
 * the detail opened with an article's photos carried in the Intent. Helpers reach the grids
 * through GalleryFragment's child GalleryTypeFragments, sorted by their photo-type argument. They
 * lay views out by hand at 1080 px wide so rows exist to read, and they run frames on the main
 * looper so pager scrolls can finish. Expected titles, ids and links are read from NewsApi with
 * the same paths and queries the screens are checked against.
 */
package com.pelterex.android.presentation.gallery

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.pelterex.android.NewsApi
import com.pelterex.android.R
import com.pelterex.android.launchLauncher
import com.pelterex.android.passSplash
import com.pelterex.android.presentation.main.MainActivity
import com.pelterex.android.domain.gallery.model.Photo
import com.pelterex.android.util.extentions.GalleryType
import com.pelterex.android.waitUntil
import kotlinx.android.synthetic.main.activity_main.*
import com.pelterex.android.presentation.adapter.PhotoViewAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    @Before
    fun useStandIn() {
        NewsApi.use()
    }

    /** From the launcher through the splash to the main screen, then its Gallery tab. */
    private fun openGalleryTab(): MainActivity {
        val activity = passSplash(launchLauncher()) as MainActivity
        activity.tabsMain.getTabAt(3)!!.select()
        // Selecting the tab is not enough, because both grids must exist and both adapters must
        // hold items before a test reads them.
        waitUntil { grids(activity).size == 2 && grids(activity).all { it.adapter!!.itemCount > 0 } }
        return activity
    }

    /** The photo grid, then the infographic grid. */
    private fun grids(activity: MainActivity): List<RecyclerView> =
            activity.supportFragmentManager.fragments.filterIsInstance<GalleryFragment>().single()
                    .childFragmentManager.fragments.filterIsInstance<GalleryTypeFragment>()
                    .sortedBy { it.arguments!!.getInt("key_photo_type") }
                    .map { it.view!!.findViewById<RecyclerView>(R.id.rvPhotos)!! }

    /**
     * Measures and lays out with exact specs, 1080 wide and 20000 tall by default. The tall height
     * lets more of the list get child views than a real screen would.
     */
    private fun ViewGroup.layOut(height: Int = 20000) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
    }

    /** The titles the grid's laid-out albums show. */
    private fun RecyclerView.titles(): List<String> {
        // Laying out first makes the children match the adapter's current data. Any child without
        // a tvTitle view is skipped by mapNotNull.
        layOut()
        return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(R.id.tvTitle)?.text?.toString() }
    }

    /**
     * Reads a page of 10 albums at the given offset. The type query is the label string typeParam
     * picks: the photo label for PHOTO_TYPE and the infographic label for any other value.
     */
    private fun albums(type: Int, offset: Int) =
            NewsApi.raw("galleries?offset=$offset&limit=10&type=" + typeParam(type)).asJsonArray.map { it.asJsonObject }

    private fun typeParam(type: Int) = org.robolectric.RuntimeEnvironment.getApplication().getString(
            if (type == GalleryType.PHOTO_TYPE.type) R.string.label_gallery_type_photo else R.string.label_gallery_type_infographic)

    /** Taps the first photo album and opens the Intent the tap starts. */
    private fun openFirstPhotoAlbum(): Pair<GalleryDetailActivity, JsonObject> {
        val tab = openGalleryTab()
        val grid = grids(tab)[0]
        // The grid must be laid out before getChildAt(0) exists to click.
        grid.layOut()
        grid.getChildAt(0).performClick()
        val started = shadowOf(tab).nextStartedActivity
        assertEquals(GalleryDetailActivity::class.java.name, started.component!!.className)
        val detail = Robolectric.buildActivity(GalleryDetailActivity::class.java, started).setup().get()
        val pager = detail.findViewById<ViewPager>(R.id.vpPhotos)
        // Waits until the pager has an adapter and at least one page view. The album returned is
        // the first photo album at offset 0, matching the tapped first child.
        waitUntil { pager.adapter != null && pager.childCount > 0 }
        return detail to albums(GalleryType.PHOTO_TYPE.type, 0)[0]
    }

    private fun GalleryDetailActivity.indicator() = findViewById<TextView>(R.id.tvPageIndicator).text.toString()

    /** The page the pager shows now. */
    private fun ViewPager.currentPage(): View = (0 until childCount).map { getChildAt(it) }.single { it.left == scrollX }

    /** Runs a second of frames, each drawn as the screen would: the pager scrolls smoothly to its page. */
    private fun GalleryDetailActivity.animate() {
        val screen = window.decorView
        val canvas = Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888))
        // Runs sixty steps of 16 ms, about one second. Each step advances the main looper's clock
        // and draws the window into an off-screen bitmap, because a scrolling view advances its
        // scroll as it is drawn.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            screen.draw(canvas)
        }
    }

    @Test
    fun bothGridsShowTheStandInsAlbumsAndTheirNextPage() {
        val activity = openGalleryTab()
        // Index 0 is paired with the photo type and index 1 with the infographic type, the order
        // grids() sorts them in.
        listOf(GalleryType.PHOTO_TYPE.type, GalleryType.INFOGRAPHIC_TYPE.type).forEachIndexed { i, type ->
            val grid = grids(activity)[i]
            val firstPage = albums(type, 0).map { it["title"].asString }
            assertEquals(firstPage, grid.titles())
            // Scrolling to the last item is expected to bring in offset 10. The expected titles
            // are both pages joined, and the test waits because the next page arrives
            // asynchronously.
            grid.scrollToPosition(grid.adapter!!.itemCount - 1)
            val expected = firstPage + albums(type, 10).map { it["title"].asString }
            waitUntil { grid.titles() == expected }
        }
    }

    @Test
    fun anAlbumShowsItsPhotosWithNextPreviousAndTheIndicator() {
        val (detail, album) = openFirstPhotoAlbum()
        // The album's first page of 5 photos. The indicator reads page 1 of that count, and at
        // least two photos are needed for Next to have a page to go to.
        val photos = NewsApi.raw("galleries/${album["id"].asString}?offset=0&limit=5").asJsonArray
        val total = photos.size()
        assertTrue(total > 1)
        assertEquals(detail.getString(R.string.label_indicator_page, 1, total), detail.indicator())
        val pager = detail.findViewById<ViewPager>(R.id.vpPhotos)
        // The current page is the child whose left edge equals the pager's scrollX. Its title must
        // be the album title, and its date line must contain the photographer.
        val page = pager.currentPage()
        assertEquals(album["title"].asString, page.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(page.findViewById<TextView>(R.id.tvDate).text.contains(album["photographer"].asString))

        detail.findViewById<View>(R.id.imgNext).performClick()
        // After Next, the frames let the smooth scroll settle before the indicator and currentItem
        // are compared.
        detail.animate()
        assertEquals(detail.getString(R.string.label_indicator_page, 2, total), detail.indicator())
        assertEquals(1, pager.currentItem)
        detail.findViewById<View>(R.id.imgPrevious).performClick()
        detail.animate()
        assertEquals(detail.getString(R.string.label_indicator_page, 1, total), detail.indicator())
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun shareSendsTheAlbumsLink() {
        val (detail, album) = openFirstPhotoAlbum()
        val photo = NewsApi.raw("galleries/${album["id"].asString}?offset=0&limit=5").asJsonArray[0].asJsonObject
        val menu = shadowOf(detail).optionsMenu
        // The options menu must hold the share item and nothing else.
        assertEquals(listOf(R.id.action_share), (0 until menu.size()).map { menu.getItem(it).itemId })
        assertTrue(menu.findItem(R.id.action_share).isVisible)

        shadowOf(detail).clickMenuItem(R.id.action_share)
        val chooser = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Builds the expected link from the first photo's title, lowercased with spaces turned
        // into hyphens, placed under the photo type label, with the photo id and album language id
        // as query. For example, the title "Harbour At Dawn" gives the slug "harbour-at-dawn". The
        // whole message is label_share_news formatted with that link.
        val slug = photo["title"].asString.lowercase().replace(" ", "-")
        val link = "https://news.example/galeri/${typeParam(GalleryType.PHOTO_TYPE.type)}/$slug" +
                "?id=${photo["id"].asString}&albumLangId=${photo["album_language_id"].asString}"
        assertEquals(detail.getString(R.string.label_share_news, link), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    private val articlePhotos by lazy {
        NewsApi.raw("galleries/1?offset=0&limit=5").asJsonArray.map { it.asJsonObject }
                .map { Photo(id = it["id"].asString, title = it["caption"].asString, createdAt = it["created_at"].asString) }
    }

    /** An article's photos opened as the news detail opens them: with the Intent, no request. */
    private fun openArticle(photos: List<Photo>): GalleryDetailActivity {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // start is called on a plain host so the Intent it builds can be taken from the host's
        // shadow and used to build the detail activity.
        GalleryDetailActivity.start(host, type = GalleryType.ARTICLE_TYPE.type, photos = photos)
        return Robolectric.buildActivity(GalleryDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun anArticlesPhotosComeFromTheIntentWithoutARequest() {
        val photos = articlePhotos
        // The count is taken before opening, so any request made while the detail loads would show
        // as a difference at the end.
        val requestsBefore = NewsApi.standIn.requestCount
        val detail = openArticle(photos)
        val pager = detail.findViewById<ViewPager>(R.id.vpPhotos)
        waitUntil { pager.childCount > 0 }
        assertEquals(photos.size, pager.adapter!!.count)
        assertEquals(photos[0].title, pager.currentPage().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(detail.getString(R.string.label_indicator_page, 1, photos.size), detail.indicator())
        assertEquals(requestsBefore, NewsApi.standIn.requestCount)

        // an article without photos opens with nothing to page or share
        val empty = openArticle(emptyList())
        // With an empty list the adapter has zero pages, and the share item stays in the menu but
        // hidden.
        assertEquals(0, empty.findViewById<ViewPager>(R.id.vpPhotos).adapter!!.count)
        assertFalse(shadowOf(empty).optionsMenu.findItem(R.id.action_share).isVisible)
    }

    /** Two fingers on the view's centre, moved through [spans] (px apart) in one gesture. */
    private fun View.pinch(vararg spans: Float) {
        // Two finger pointers with ids 0 and 1. Every event in the gesture shares one down time
        // and one event time.
        val pointers = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val time = SystemClock.uptimeMillis()
        // Each event puts both fingers on the view's horizontal centre line, at width/2 minus and
        // plus half the span. For example, span 300 on a 1080-wide view puts them at 390 and 690.
        fun send(action: Int, count: Int, span: Float) = dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, pointers,
                Array(2) { i -> MotionEvent.PointerCoords().apply { x = width / 2f + (i - 0.5f) * span; y = height / 2f; pressure = 1f; size = 1f } },
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        // Pointer index 1 is shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        // The gesture runs in this order: first finger down, second finger down, one move per
        // span, second finger up, first finger up. The downs use the first span and the ups use
        // the last.
        send(MotionEvent.ACTION_DOWN, 1, spans[0])
        send(MotionEvent.ACTION_POINTER_DOWN or second, 2, spans[0])
        spans.forEach { send(MotionEvent.ACTION_MOVE, 2, it) }
        send(MotionEvent.ACTION_POINTER_UP or second, 2, spans.last())
        send(MotionEvent.ACTION_UP, 1, spans.last())
    }

    @Test
    fun eachPhotoKeepsItsOwnZoom_pagesFollowTheList() {
        val photos = articlePhotos
        val detail = openArticle(photos)
        val pager = detail.findViewById<ViewPager>(R.id.vpPhotos)
        // Waits for at least two page views, so the first and second photos both have a view to
        // pinch.
        waitUntil { pager.childCount > 1 }
        fun page(title: String) = (0 until pager.childCount).map { pager.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.tvTitle).text.toString() == title }
        val first = page(photos[0].title)
        val second = page(photos[1].title)

        // zoomed in twice over, the first photo hides its captions
        first.findViewById<View>(R.id.imgPhotoDetail).pinch(300f, 400f, 800f)
        assertFalse(first.findViewById<View>(R.id.tvTitle).isShown)
        // the second, zoomed in a little and back out, shows them
        second.findViewById<View>(R.id.imgPhotoDetail).pinch(300f, 400f, 480f, 400f)
        assertTrue(second.findViewById<View>(R.id.tvTitle).isShown)

        // with the first photo gone from the list, the first page shows the second
        (pager.adapter as PhotoViewAdapter).remove(0)
        waitUntil { !pager.isLayoutRequested }
        assertEquals(photos[1].title, pager.currentPage().findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
