/*
 * Exercises MainActivity as reached from the launcher past the splash, at a fixed phone-sized
 * screen configuration. start() points the app at the news API server, passes the splash and
 * drains the main looper before each test. idle is called again after every click or tab change,
 * so work posted to that looper runs before the checks. Helpers read tab titles from each tab's
 * custom view and build the expected titles from the string resources of a given locale. Others
 * scroll drawer sections into view and draw frames so the drawer's close animation can advance.
 */
package com.pelterex.android

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelterex.android.presentation.main.MainActivity
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.util.constant.FilterType
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.item_menu.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/** The main screen, reached from the launcher. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainScreenTest {

    private lateinit var main: MainActivity

    @Before
    fun start() {
        NewsApi.use()
        // The cast fails the test if the screen reached after the splash is not MainActivity.
        main = passSplash(launchLauncher()) as MainActivity
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tabTitles() = (0 until main.tabsMain.tabCount).map {
        main.tabsMain.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvCustomText).text.toString()
    }

    /**
     * Reads the five tab labels through a copy of the current configuration with only the locale
     * replaced, so another language's resources are read without changing the activity.
     */
    private fun titlesIn(language: String) = main.createConfigurationContext(
        Configuration(main.resources.configuration).apply { setLocale(Locale(language)) }).let { c ->
        listOf(R.string.label_home, R.string.label_news, R.string.label_media_center, R.string.label_gallery,
            R.string.label_columns).map { c.getString(it) }
    }

    /** The drawer section at [position], scrolled into view. */
    private fun section(position: Int): View {
        // RecyclerView rows off screen have no view holder, so the list is scrolled and laid out
        // first; otherwise the !! below would fail.
        main.rvMainMenu.scrollToPosition(position)
        idle()
        return main.rvMainMenu.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Draws the window frame by frame for [ms], as the screen does; the drawer's slide advances on each frame. */
    private fun runFrames(ms: Long) {
        val frame = Canvas(Bitmap.createBitmap(main.window.decorView.width, main.window.decorView.height, Bitmap.Config.ARGB_8888))
        // One draw and 16 ms of looper time per frame; for 1000 ms that is 62 frames, as the
        // integer division drops the remainder.
        repeat((ms / 16).toInt()) {
            main.window.decorView.draw(frame)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    private fun linkTexts(section: View): List<String> {
        // A section whose sub-list is not visible counts as having no links, whatever children the
        // list still holds.
        if (section.rvSubMenu.visibility != View.VISIBLE) return emptyList()
        val links = section.rvSubMenu
        return (0 until links.childCount).mapNotNull { links.getChildAt(it).findViewById<TextView>(R.id.tvSubMenu)?.text?.toString() }
    }

    @Test
    fun fiveTabsAndTheDrawerSections() {
        // The app starts in Indonesian ("in"), so the tab titles must equal the Indonesian labels.
        assertEquals(titlesIn("in"), tabTitles())
        (0 until 5).forEach {
            assertNotNull(main.tabsMain.getTabAt(it)!!.customView!!.findViewById<ImageView>(R.id.imgMenu).drawable)
        }

        val networks = section(0)
        assertEquals(main.getString(R.string.menu_act_networks), networks.tvMenu.text.toString())
        assertEquals(listOf(R.string.menu_act_id, R.string.menu_global_quran, R.string.menu_global_wakaf,
            R.string.menu_global_zakat, R.string.menu_relawan_id, R.string.menu_donasi).map { main.getString(it) }, linkTexts(networks))

        val others = section(1)
        assertEquals(main.getString(R.string.menu_others), others.tvMenu.text.toString())
        assertEquals(emptyList<String>(), linkTexts(others))
        others.performClick()
        idle()
        // Clicking the header expands the section, which then lists seven links, the contact link
        // last.
        assertEquals(7, linkTexts(others).size)
        assertEquals(main.getString(R.string.menu_contact), linkTexts(others).last())

        assertEquals(main.getString(R.string.menu_follow_us), section(2).tvMenu.text.toString())
        assertNotNull(section(2).rvSubMenu.getChildAt(0).findViewById<View>(R.id.btnFacebook))
        // The fourth section is a single line that must contain the current year, read from the
        // clock at test time.
        assertTrue(linkTexts(section(3)).single().contains(Calendar.getInstance().get(Calendar.YEAR).toString()))

        // a link opens the browser
        section(0).rvSubMenu.getChildAt(0).performClick()
        // The first link of the networks section opens its URL through ACTION_VIEW.
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(main.getString(R.string.url_act_id), browser.dataString)
    }

    @Test
    fun choosingEnglishRenamesTheTabsOnTheSameTab() {
        main.tabsMain.getTabAt(2)!!.select()
        idle()
        main.spnLanguage.setSelection(1)
        idle()
        // Picking the second language shows a progress dialog; three seconds of looper time let it
        // close and the tabs be rebuilt.
        assertTrue(main.changingLanguageProgressDialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(main.changingLanguageProgressDialog.isShowing)
        assertEquals(titlesIn("en"), tabTitles())
        // The selected tab (index 2) must survive the rebuild.
        assertEquals(2, main.vpMain.currentItem)
        // The activity's own resources switch language too, not only the tab labels.
        assertEquals(titlesIn("en").first(), main.getString(R.string.label_home))
        assertEquals(main.getString(R.string.menu_act_networks), section(0).tvMenu.text.toString())
    }

    @Test
    fun searchUsesTheNewsFilterAndTheGalleryFilterOnTheGalleryTab() {
        main.btnSearch.performClick()
        val onHome = shadowOf(main).nextStartedActivity
        assertEquals(SearchContainerActivity::class.java.name, onHome.component!!.className)
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(FilterType.NEWS_FILTER.type, onHome.getIntExtra("key_filter_type", -1))

        // Index 3 is the gallery tab, following the label order in titlesIn.
        main.tabsMain.getTabAt(3)!!.select()
        idle()
        main.btnSearch.performClick()
        assertEquals(FilterType.GALLERY_FILTER.type, shadowOf(main).nextStartedActivity.getIntExtra("key_filter_type", -1))
    }

    @Test
    fun backClosesAnOpenDrawerFirst() {
        main.drawer.openDrawer(Gravity.START, false)
        idle()
        // The first back press only starts closing the drawer; runFrames plays the animation, and
        // the activity must not finish.
        main.onBackPressed()
        runFrames(1000)
        assertFalse(main.drawer.isDrawerOpen(Gravity.START))
        assertFalse(main.isFinishing)
        // With the drawer closed, back finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
