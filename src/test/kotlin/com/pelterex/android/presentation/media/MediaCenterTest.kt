/*
 * Drives the main screen's Media Center tab under Robolectric and compares what it shows with JSON
 * read straight from the same API through NewsApi.raw. openMediaTab brings the activity up and
 * waits for the four type tabs. list then finds one type's RecyclerView by media type id, and
 * texts forces a layout so that its rows can be read. The tests cover the tabs and their lists,
 * paging on scroll, types served in reversed order, and the report download both with and without
 * storage permission.
 */
package com.pelterex.android.presentation.media

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.pelterex.android.NewsApi
import com.pelterex.android.R
import com.pelterex.android.launchLauncher
import com.pelterex.android.passSplash
import com.pelterex.android.presentation.adapter.ViewPagerAdapter
import com.pelterex.android.presentation.main.MainActivity
import com.pelterex.android.stubs.newsapi.NewsApiStandIn
import com.pelterex.android.util.openFile
import com.pelterex.android.waitUntil
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.OkHttpClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaCenterTest {

    /**
     * A getter, so each use asks Robolectric for the application of the test that is running.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun useStandIn() {
        NewsApi.use()
    }

    /** From the launcher through the splash to the main screen, then its Media Center tab. */
    private fun openMediaTab(): MainActivity {
        val activity = passSplash(launchLauncher()) as MainActivity
        activity.tabsMain.getTabAt(2)!!.select()
        // The tab strip and the type fragments fill in asynchronously, so the tests wait until
        // both hold four before touching any list.
        waitUntil { activity.findViewById<TabLayout>(R.id.tabMedia).tabCount == 4 && typeFragments(activity).size == 4 }
        return activity
    }

    /**
     * single throws unless exactly one MediaFragment is attached, so this fails at once when the
     * Media Center is not on screen.
     */
    private fun typeFragments(activity: MainActivity): List<MediaTypeFragment> =
            activity.supportFragmentManager.fragments.filterIsInstance<MediaFragment>().single()
                    .childFragmentManager.fragments.filterIsInstance<MediaTypeFragment>()

    /**
     * The fragment is chosen by mediaType.id rather than by position, so ids 1 to 4 still work
     * when the types are served in another order. The fragment must already have its view.
     */
    private fun list(activity: MainActivity, typeId: Int): RecyclerView =
            typeFragments(activity).single { it.mediaType.id == typeId }.view!!.findViewById<RecyclerView>(R.id.rvMediaType)!!

    /** The texts the list's laid-out rows show in the view [id]. */
    private fun RecyclerView.texts(id: Int): List<String> {
        // An exact box of 1080 by 20000 pixels is far taller than a page of rows, so every row of
        // a loaded page is laid out, not only those a screen would fit. Rows without the view id
        // are dropped by mapNotNull.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /**
     * The expected titles are the name field of each object in the JSON array at path.
     */
    private fun names(path: String) = NewsApi.raw(path).asJsonArray.map { it.asJsonObject["name"].asString }

    @Test
    fun fourTabsShowTheStandInsMediaAndContacts() {
        val activity = openMediaTab()
        val tabs = activity.findViewById<TabLayout>(R.id.tabMedia)
        assertEquals(listOf(R.string.title_electronic_magazine, R.string.title_progress_report, R.string.title_situation_report,
                R.string.label_public_relation).map { activity.getString(it) }, (0 until 4).map { tabs.getTabAt(it)!!.text.toString() })

        // The four lists load independently, so each must have rows before any count or text is
        // compared.
        waitUntil { (1..4).all { list(activity, it).adapter!!.itemCount > 0 } }
        // For magazines only the row count is compared with the first page of ten.
        assertEquals(names("media-center/magazines?offset=0&limit=10").size, list(activity, 1).adapter!!.itemCount)
        assertEquals(names("media-center/progress-report?offset=0&limit=10"), list(activity, 2).texts(R.id.tvTitleReport))
        assertEquals(names("media-center/situation-report?offset=0&limit=10"), list(activity, 3).texts(R.id.tvTitleReport))

        val contacts = NewsApi.raw("public-relation").asJsonArray.map { it.asJsonObject }
        val contactList = list(activity, 4)
        // Contacts are numbered from one, so the first row reads "1. " followed by the first
        // contact's title.
        assertEquals(contacts.mapIndexed { i, c -> "${i + 1}. ${c["title"].asString}" }, contactList.texts(R.id.tvTitle))
        // the HTML description is shown as text, its tags gone
        val description = contactList.texts(R.id.tvDescription).first()
        assertTrue(description, description.contains("Jakarta") && !description.contains("<"))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val activity = openMediaTab()
        val reports = list(activity, 2)
        waitUntil { reports.adapter!!.itemCount > 0 }
        val firstPage = reports.texts(R.id.tvTitleReport)
        // Showing the last row of the first page triggers the request at offset 10. The list must
        // then hold the first page followed by the second, in order.
        reports.scrollToPosition(reports.adapter!!.itemCount - 1)
        val expected = firstPage + names("media-center/progress-report?offset=10&limit=10")
        waitUntil { reports.texts(R.id.tvTitleReport) == expected }
    }

    @Test
    fun typesInAnotherOrderKeepTheirOwnTitles() {
        // The default data is read and its media_types array is replaced by a reversed copy. The
        // result is written to a temporary file that a second NewsApiStandIn serves.
        val data = JsonParser().parse(NewsApiStandIn.defaultDataFile().readText()).asJsonObject
        data.add("media_types", JsonArray().apply { data["media_types"].asJsonArray.reversed().forEach { add(it) } })
        val file = File.createTempFile("newsapi", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        val reordered = NewsApiStandIn(file).apply { start() }
        try {
            // The app reads its API address from this system property, so setting it before
            // openMediaTab sends the screen's requests to the reordered server.
            System.setProperty("pelterex.api.url", reordered.url)
            val activity = openMediaTab()
            val tabs = activity.findViewById<TabLayout>(R.id.tabMedia)
            assertEquals(listOf(R.string.label_public_relation, R.string.title_situation_report, R.string.title_progress_report,
                    R.string.title_electronic_magazine).map { activity.getString(it) }, (0 until 4).map { tabs.getTabAt(it)!!.text.toString() })
            val pages = activity.findViewById<ViewPager>(R.id.vpMedia).adapter as ViewPagerAdapter
            // The pages follow the served order while each fragment keeps its own id, which is why
            // the tab titles above come out reversed as well.
            assertEquals(listOf(4, 3, 2, 1), pages.fragments.map { (it as MediaTypeFragment).mediaType.id })
        } finally {
            // This sits in finally so that the extra server stops even when an assertion fails.
            reordered.shutdown()
        }
    }

    @Test
    fun downloadWithPermissionWritesTheFileNotifiesAndMarksTheItem_leavingDuringTheNextIsSafe() {
        // Granting both storage permissions up front lets the click start the download without
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // as on a device, the public folders lie in the external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        val activity = openMediaTab()
        val reports = list(activity, 2)
        waitUntil { reports.adapter!!.itemCount > 0 }
        // This is called for its layout: without it the list has no child views and getChildAt(0)
        // would be null.
        reports.texts(R.id.tvTitleReport)
        val row = reports.getChildAt(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imgDownload).visibility)

        row.performClick()

        val fileUrl = NewsApi.raw("media-center/progress-report?offset=0&limit=10").asJsonArray[0].asJsonObject["file_url"].asString
        // The saved file and the notification title both use the last path segment of file_url.
        val fileName = fileUrl.substringAfterLast('/')
        assertEquals(activity.getString(R.string.label_start_download, fileName), ShadowToast.getTextOfLatestToast())

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val completed = activity.getString(R.string.label_download_completed)
        waitUntil {
            // The wait ends only when two things hold. First, the completion notification for this
            // file exists. Second, the first row, laid out again, hides its download icon, which
            // marks the item as downloaded.
            notifications.allNotifications.any { shadowOf(it).contentText == completed && shadowOf(it).contentTitle == fileName } &&
                    reports.texts(R.id.tvTitleReport).isNotEmpty() && reports.getChildAt(0).findViewById<View>(R.id.imgDownload).visibility == View.GONE
        }
        // one notification for the file (Chuck posts its own for the HTTP calls)
        val notification = notifications.allNotifications.single { shadowOf(it).contentTitle == fileName }
        assertEquals(completed, shadowOf(notification).contentText)

        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pelterex")
        // walk also yields the folders, so only files are kept, and exactly one must be there.
        val file = folder.walk().single { it.isFile }
        assertEquals(fileName, file.name)
        // The same URL is fetched directly, and the saved bytes must equal the served ones.
        val served = OkHttpClient().newCall(okhttp3.Request.Builder().url(fileUrl).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(served, file.readBytes())

        // the notification's tap opens the file through the FileProvider
        val chooser = shadowOf(notification.contentIntent).savedIntent
        val open = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(FileProvider.getUriForFile(app, "com.pelterex.android.provider", file), open.data)
        assertEquals("application/pdf", open.type)
        // other kinds of file open with their own types
        assertEquals(listOf("image/jpeg", "video/mp4"), listOf("photo.jpg", "clip.mp4").map {
            // These two files are never written. Only the MIME type that openFile gives each name
            // is checked.
            openFile(app, File(folder, it).path).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type })

        // a second file, the Media Center left (its lists gone) before the download's progress reaches them
        reports.getChildAt(1).performClick()
        val second = NewsApi.raw("media-center/progress-report?offset=0&limit=10").asJsonArray[1].asJsonObject["file_url"].asString.substringAfterLast('/')
        val media = activity.supportFragmentManager.fragments.filterIsInstance<MediaFragment>().single()
        // commitNow removes the Media Center synchronously, so its lists are gone before the
        // second download reports any progress.
        activity.supportFragmentManager.beginTransaction().remove(media).commitNow()
        // Waiting for the second file on disk means that the download finished with no list left
        // to update.
        waitUntil { folder.walk().any { it.isFile && it.name == second } }
        // The pause and the idle let callbacks posted after the download run on the main looper.
        // The test passes only if none of them throws with the fragment removed.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun downloadWithPermissionDeniedShowsTheToast() {
        // No permission is granted here, so the click has to ask for it first.
        val activity = openMediaTab()
        val reports = list(activity, 2)
        waitUntil { reports.adapter!!.itemCount > 0 }
        reports.texts(R.id.tvTitleReport)
        reports.getChildAt(0).performClick()
        // The request can come after the click returns, so the test waits for it.
        waitUntil { shadowOf(activity).lastRequestedPermission != null }

        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        // Answering PERMISSION_DENIED for every permission asked acts as the user refusing.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Permission is needed to access application", ShadowToast.getTextOfLatestToast())
    }
}
