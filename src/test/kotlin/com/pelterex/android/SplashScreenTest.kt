/*
 * Runs the launcher screen against remote config read from the file that the
 * FirebaseRemoteConfig.FILE_PROPERTY system property names; with no property set there is no
 * remote value. runSplash gives the splash four seconds of main-looper time to fetch and decide.
 * shownDialog then requires the latest dialog to be a showing, non-cancelable AlertDialog.
 * clearConfig removes the property after each test so one test's config does not reach the next.
 */
package com.pelterex.android

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelterex.android.presentation.main.MainActivity
import com.pelterex.android.util.PUSH_TOPIC
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The launcher (splash) with each remote-config answer. */
@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {

    @After
    fun clearConfig() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
    }

    /**
     * Advances the main looper four seconds, enough in these tests for the splash to fetch and
     * choose what to show.
     */
    private fun runSplash() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

    private fun shownDialog(): AlertDialog = (ShadowDialog.getLatestDialog() as AlertDialog).also {
        assertTrue(it.isShowing)
        // Not cancelable: the user can leave the dialog only through its button.
        assertFalse(shadowOf(it).isCancelable)
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun noRemoteValueOpensTheMainScreen() {
        val splash = launchLauncher()
        // The subscription to the push topic happens as the splash starts, before any looper time
        // has passed.
        assertTrue(PUSH_TOPIC in FirebaseMessaging.getInstance().subscribedTopics)
        runSplash()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun newerVersionShowsTheUpdateDialog() {
        // A file setting version_code_key to 15 must make the splash ask for an update instead of
        // opening the main screen.
        val config = File.createTempFile("remote-config", ".json").apply { writeText("""{"version_code_key": 15}"""); deleteOnExit() }
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config.path)
        val splash = launchLauncher()
        runSplash()
        val dialog = shownDialog()
        assertEquals(splash.getString(R.string.message_new_version_avaliable), dialog.message())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The positive button opens the app's store page through a market: URI.
        assertEquals("market://details?id=com.pelterex.android", store.dataString)
    }

    @Test
    fun failedFetchShowsNoConnectionDialogWhoseRetryFetchesAgain() {
        // A path with no file behind it makes the fetch fail.
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, File("target/no-such-remote-config.json").path)
        val splash = launchLauncher()
        runSplash()
        val dialog = shownDialog()
        assertEquals(splash.getString(R.string.label_recheck_your_internet_connection), dialog.message())
        assertEquals(splash.getString(R.string.action_retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // No screen starts while the dialog waits for a retry.
        assertEquals(null, shadowOf(splash).nextStartedActivity)

        // the connection is back: retry fetches again and goes on to the main screen
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        // With the property cleared, the retry fetch finds no remote value, as in the first test,
        // and the main screen starts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
