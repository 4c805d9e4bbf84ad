/*
 * Drives SubscribeNewsletterActivity against the news API server. open starts it the way
 * SubscribeNewsletterActivity.start would from a host activity. Extension helpers fill the email
 * field, click subscribe and read the field's error and the loading state. NewsApi.use runs before
 * every test so the app posts to that server, whose request count and recorded requests show what
 * was sent. unique gives each test its own address, because the server answers an address it
 * already holds with 409, which the last test relies on.
 */
package com.pelterex.android

import android.app.Dialog
import android.os.Looper
import android.support.design.widget.TextInputLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.google.gson.JsonParser
import com.pelterex.android.presentation.subscribe.SubscribeNewsletterActivity
import com.pelterex.android.util.LocaleHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The newsletter form, started as the Home tab's subscribe button starts it, against the news API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SubscribeNewsletterTest {

    private val api get() = NewsApi.standIn

    @Before
    fun pointAppAtStandIn() {
        NewsApi.use()
    }

    /** The screen from the Intent that SubscribeNewsletterActivity.start(context) sends. */
    private fun open(): SubscribeNewsletterActivity {
        // A plain FragmentActivity is enough as the caller, since only the Intent that start sends
        // is used.
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SubscribeNewsletterActivity.start(home)
        val intent = shadowOf(home).nextStartedActivity
        // The screen is built from that captured Intent, so any extras start puts in it reach the
        // activity.
        return Robolectric.buildActivity(SubscribeNewsletterActivity::class.java, intent).setup().get()
    }

    private val SubscribeNewsletterActivity.email get() = findViewById<TextInputLayout>(R.id.tilEmail)

    private fun SubscribeNewsletterActivity.subscribe(address: String) {
        findViewById<EditText>(R.id.edtEmail).setText(address)
        findViewById<Button>(R.id.btnSubscribe).performClick()
    }

    /**
     * A layout without form_loading, or with it hidden, reads as not loading.
     */
    private fun SubscribeNewsletterActivity.loadingShown() = findViewById<View>(R.id.form_loading)?.isShown == true

    /**
     * nanoTime keeps each call's address different from the addresses the server already holds
     * from earlier posts.
     */
    private fun unique() = "reader${System.nanoTime()}@example.com"

    @Test
    fun showsTheFormAndTheCloseIconClosesIt() {
        val screen = open()
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        // in the app's language (Indonesian until the user switches), as the other screens
        assertEquals(Locale(LocaleHelper.getLocale(screen)).language, screen.resources.configuration.locale.language)
        assertEquals(screen.getString(R.string.title_newsletter_subscribe), toolbar.title)
        assertTrue(screen.email.isShown && screen.findViewById<Button>(R.id.btnSubscribe).isShown)
        // The toolbar's close icon is its only ImageButton child; single() fails if there are none
        // or several.
        val close = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single()
        assertTrue(close.drawable != null && close.isShown)
        close.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun emptyAndMalformedAddressesShowTheirErrorsAndPostNothing() {
        val screen = open()
        // Captured before any click, so a request sent for an invalid address would raise the
        // count.
        val before = api.requestCount
        screen.subscribe("")
        assertEquals(screen.getString(R.string.error_empty_email), screen.email.error)
        screen.findViewById<EditText>(R.id.edtEmail).setText("reader@")
        // The first argument is the message shown when the assertion fails.
        assertNull("typing clears the error", screen.email.error)
        screen.findViewById<Button>(R.id.btnSubscribe).performClick()
        assertEquals(screen.getString(R.string.error_email_validation), screen.email.error)
        // Sleeping, then draining the looper, gives a request started by either click time to
        // reach the server before the count is compared.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, api.requestCount)
        assertFalse(screen.loadingShown())
    }

    @Test
    fun validAddressReachesTheStandInAndShowsTheThankYouDialog() {
        val screen = open()
        val address = unique()
        screen.subscribe(address)
        assertNull(screen.email.error)
        // Checked right after the click, while the HTTP call is still running off the main thread.
        assertTrue("loading while the request runs", screen.loadingShown())
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        // the stand-in's recorded requests (earlier tests' too, in arrival order): this one posted the address
        val sent = generateSequence { api.takeRequest() }.map { it.method + " " + it.path + " " + it.body.readUtf8() }
                .first { it.startsWith("POST /subscribe-email ") && address in it }
        // sent joins method, path and body with spaces, so the text after the path is the JSON
        // body, and its email field must be the typed address.
        assertEquals(address, JsonParser().parse(sent.substringAfter("/subscribe-email ")).asJsonObject["email"].asString)

        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(screen.getString(R.string.label_thank_you), dialog.findViewById<TextView>(R.id.tvDialogHeader).text)
        assertEquals(screen.getString(R.string.message_subscribe_newsletter_success),
                dialog.findViewById<TextView>(R.id.tvDialogBody).text)
        // The loading view is hidden once the answer has arrived.
        assertFalse("no spinner under the dialog", screen.loadingShown())
        dialog.findViewById<Button>(R.id.btnDialogClose).performClick()
        assertFalse(dialog.isShowing)
        // Closing the dialog also finishes the screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun secondSubscriptionOfTheSameAddressShowsTheFailureMessage() {
        val address = unique()
        // The first subscription stores the address on the server; its success dialog must appear
        // before the repeat.
        open().subscribe(address)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        val again = open()
        again.subscribe(address)
        // Waits until the second request has ended; no dialog is expected this time.
        waitUntil { !again.loadingShown() }
        // what the stand-in answers to this address now, in the app's language
        val answer = OkHttpClient().newCall(Request.Builder().url(api.url + "/subscribe-email").header("code", "id")
                .post("""{"email":"$address"}""".toRequestBody("application/json".toMediaType())).build()).execute()
        // The server's own message for a repeat address, asked for with code id in the header, is
        // what the app's toast must show.
        val message = JsonParser().parse(answer.body!!.string()).asJsonObject["message"].asString
        assertEquals(409, answer.code)
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        // The failure leaves the screen open.
        assertFalse(again.isFinishing)
    }
}
