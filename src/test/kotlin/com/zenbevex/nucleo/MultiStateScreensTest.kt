/*
 * Robolectric tests that build screens on MultiStateActivity, MultiStateFragment,
 * MultiStateSubActivity and SubActivity and check what the user sees. Each state screen calls
 * showLoadingState in initProcess, so it is already loading once setup() has run the lifecycle.
 * assertStates then drives loaded, failed and nothing through the MultiStateView at R.id.msv_root,
 * checking visibility, the error text and that the Retry button runs its callback.
 * assertTitleAndUpGoesBack checks the toolbar title and that the Up button finishes the screen.
 */
package com.zenbevex.nucleo

import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.presentation.MultiStateActivity
import com.zenbevex.nucleo.presentation.MultiStateFragment
import com.zenbevex.nucleo.presentation.MultiStateSubActivity
import com.zenbevex.nucleo.presentation.SubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Screens on the core library's multi-state and sub-activity bases, as another screen would write them. */
@RunWith(RobolectricTestRunner::class)
class MultiStateScreensTest {

    /** Content: a one-line list item; empty state: a two-line item; loading and error: the library's defaults (0). */
    class StatesActivity : MultiStateActivity() {
        /**
         * Counted by the Retry button's callback, so a single click must raise it to 1.
         */
        var retries = 0
        override fun getContentLayout() = android.R.layout.simple_list_item_1
        override fun getLoadingLayout() = 0
        override fun getEmptyLayout() = android.R.layout.simple_list_item_2
        override fun getErrorLayout() = 0
        override fun initIntent() {}
        override fun initLib() {}
        override fun initAction() {}
        /**
         * Runs during setup(), which is why assertStates can expect the loading state before it
         * does anything.
         */
        override fun initProcess() = showLoadingState()
        fun loaded() = showDefaultState()
        /**
         * The title "Oops" is checked only in activitySwitchesStates, and the button is a label
         * paired with the action run on click.
         */
        fun failed() = showErrorState("No connection", "Oops", null, "Retry" to { retries++ })
        fun nothing() = showEmptyState("Nothing yet")
    }

    class StatesFragment : MultiStateFragment() {
        var retries = 0
        override val layoutResource = android.R.layout.simple_list_item_1
        override fun getLoadingLayout() = 0
        override fun getEmptyLayout() = 0
        override fun getErrorLayout() = 0
        override fun initIntent() {}
        override fun initLib() {}
        override fun initAction() {}
        override fun initProcess() = showLoadingState()
        fun loaded() = showDefaultState()
        /**
         * Named argument, so the title and the third parameter keep their defaults and only the
         * message and button are set.
         */
        fun failed() = showErrorState("No connection", errorButton = "Retry" to { retries++ })
        fun nothing() = showEmptyState("Nothing yet")
    }

    class StatesSubActivity : MultiStateSubActivity() {
        /**
         * Lazy, so the Toolbar is created and added to msv_content on the first getToolbar call,
         * which must come after that container is inflated or findViewById finds nothing to add it
         * to.
         */
        private val bar by lazy { Toolbar(this).also { findViewById<ViewGroup>(R.id.msv_content).addView(it) } }
        override fun getActivityTitle() = "Sub screen"
        override fun getToolbar() = bar
        override fun getContentLayout() = android.R.layout.simple_list_item_1
        override fun getLoadingLayout() = 0
        override fun getEmptyLayout() = 0
        override fun getErrorLayout() = 0
        override fun initIntent() {}
        override fun initLib() {}
        override fun initAction() {}
        override fun initProcess() {}
    }

    class PlainSubActivity : SubActivity() {
        /**
         * A SubActivity has no msv_content, so this toolbar goes into the window's
         * android.R.id.content frame instead.
         */
        private val bar by lazy { Toolbar(this).also { findViewById<ViewGroup>(android.R.id.content).addView(it) } }
        override val layoutResource = android.R.layout.simple_list_item_1
        override fun getActivityTitle() = "Plain sub screen"
        override fun getToolbar() = bar
        override fun initIntent() {}
        override fun initLib() {}
        override fun initAction() {}
        override fun initProcess() {}
    }

    /**
     * isShown is true only if the view and all its ancestors are visible; !! fails the test if the
     * state has no view.
     */
    private fun MultiStateView.shown(state: Int) = getView(state)!!.isShown

    /** What the user sees in each state of [msv], whose content shows android.R.id.text1. */
    private fun assertStates(msv: MultiStateView, load: () -> Unit, fail: () -> Unit, retries: () -> Int, nothing: () -> Unit) {
        // Looked up through msv, so the content layout must be inflated inside the MultiStateView.
        val content = msv.findViewById<TextView>(android.R.id.text1)
        assertEquals(MultiStateView.VIEW_STATE_LOADING, msv.viewState)
        assertTrue(msv.shown(MultiStateView.VIEW_STATE_LOADING) && !content.isShown)
        // The default loading layout is expected to hold a ProgressBar as its first child.
        assertTrue((msv.getView(MultiStateView.VIEW_STATE_LOADING) as ViewGroup).getChildAt(0) is ProgressBar)

        load()
        assertTrue(content.isShown && !msv.shown(MultiStateView.VIEW_STATE_LOADING))

        fail()
        val error = msv.getView(MultiStateView.VIEW_STATE_ERROR)!!
        assertTrue(error.isShown && !content.isShown)
        assertEquals("No connection", error.findViewById<TextView>(R.id.tv_error).text)
        val retry = error.findViewById<Button>(R.id.btn_error)
        assertTrue(retry.isShown)
        assertEquals("Retry", retry.text)
        // Runs the lambda paired with "Retry" in failed(), which increments retries once.
        retry.performClick()
        assertEquals(1, retries())

        nothing()
        // error is the view fetched earlier, now hidden because the empty state replaced it.
        assertTrue(msv.shown(MultiStateView.VIEW_STATE_EMPTY) && !error.isShown && !content.isShown)
    }

    @Test
    fun activitySwitchesStates() {
        // setup() runs create, start and resume, so initProcess has already put the screen in
        // loading.
        val screen = Robolectric.buildActivity(StatesActivity::class.java).setup().get()
        val msv = screen.findViewById<MultiStateView>(R.id.msv_root)
        assertStates(msv, screen::loaded, screen::failed, { screen.retries }, screen::nothing)
        // Only the activity passes a title, so only this test checks tv_title.
        assertEquals("Oops", msv.getView(MultiStateView.VIEW_STATE_ERROR)!!.findViewById<TextView>(R.id.tv_title).text)
        // its own empty layout, not the default
        assertNotNull(msv.getView(MultiStateView.VIEW_STATE_EMPTY)!!.findViewById<View>(android.R.id.text2))
    }

    @Test
    fun fragmentSwitchesStatesWithItsContentInMsvContent() {
        // A plain AppCompatActivity hosts the fragment; commitNow adds it at once, so
        // fragment.view exists on the next line.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = StatesFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val msv = fragment.view!!.findViewById<MultiStateView>(R.id.msv_root)
        // The content layout must be the first child of msv_content, found by the id of
        // simple_list_item_1's TextView.
        assertEquals(android.R.id.text1, fragment.view!!.findViewById<ViewGroup>(R.id.msv_content).getChildAt(0).id)
        assertStates(msv, fragment::loaded, fragment::failed, { fragment.retries }, fragment::nothing)
        // the default empty layout shows the message
        assertEquals("Nothing yet", msv.getView(MultiStateView.VIEW_STATE_EMPTY)!!.findViewById<TextView>(R.id.tv_error).text)
    }

    private fun assertTitleAndUpGoesBack(screen: AppCompatActivity, toolbar: Toolbar, title: String) {
        assertEquals(title, toolbar.title)
        // The home-as-up flag must be among the action bar's display options.
        assertTrue(screen.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // The Up arrow is taken as the toolbar's only ImageButton child; single() fails if there
        // is none or more than one.
        val up = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single()
        assertFalse(screen.isFinishing)
        up.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun subActivitiesShowTheirTitleAndUpGoesBack() {
        // Both kinds of sub-activity run the same check with their own toolbar and title.
        Robolectric.buildActivity(StatesSubActivity::class.java).setup().get()
                .let { assertTitleAndUpGoesBack(it, it.getToolbar(), it.getActivityTitle()) }
        Robolectric.buildActivity(PlainSubActivity::class.java).setup().get()
                .let { assertTitleAndUpGoesBack(it, it.getToolbar(), it.getActivityTitle()) }
    }
}
