/*
 * Feeds push messages to whichever service the manifest registers for the messaging event, and
 * reads what it posts from Robolectric's shadow NotificationManager. message builds the data
 * payload from the first headline item that NewsApi.raw fetches, plus a language code. The service
 * must post only when that code matches the language saved in shared preferences; the first test
 * sends that code uppercased. A posted notification carries the title, the body as big text, and a
 * content intent to NewsDetailActivity holding the item id.
 */
package com.pelterex.android

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.service.data.PelteRexNotification
import com.pelterex.android.util.constant.BundleKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** Push messages reaching the messaging service the manifest declares. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read wraps the notification service as it is at that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Creates the service the manifest names for MESSAGING_EVENT and hands it [data] off the main thread, as FCM does. */
    private fun receive(data: Map<String, String>) {
        // single() fails the test unless exactly one service in the app's package answers the
        // messaging event.
        val declared = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(declared) as Class<Service>).create().get() as FirebaseMessagingService
        // The message arrives on its own thread; waitUntil keeps pumping the main looper until
        // that thread ends, so anything the service posts there can run meanwhile.
        val delivery = thread { service.onMessageReceived(RemoteMessage(data)) }
        waitUntil { !delivery.isAlive }
    }

    private fun message(language: String): Map<String, String> {
        val news = NewsApi.raw("home/headline-news").asJsonArray[0].asJsonObject
        return mapOf("id" to news["id"].asString, "title" to news["title"].asString,
            "body" to news["short_description"].asString, "icon" to news["image_url"].asString,
            "language_code" to language)
    }

    @Test
    fun messageInTheAppLanguageIsPostedAndOpensTheNewsDetail() {
        NewsApi.use()
        // The language must already be saved when the app starts; the !! fails the test otherwise.
        val appLanguage = app.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE).getString("language", null)!!
        val data = message(appLanguage.toUpperCase())
        receive(data)

        val posted = notifications.allNotifications.single()
        assertEquals("act_tv_channel_id", posted.channelId)
        assertEquals(data["title"], posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals(data["body"], posted.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString())
        // The icon URL is the item's image, so a large icon must be loaded and set.
        assertTrue(posted.getLargeIcon() != null)
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(NewsDetailActivity::class.java.name, opens.component!!.className)
        assertEquals(data["id"], opens.getParcelableExtra<PelteRexNotification>(BundleKeys.KEY_NOTIFICATION)!!.id)
    }

    @Test
    fun messageWithAnIconThatFailsToLoadAndAnIdPastIntIsStillPosted() {
        NewsApi.use()
        val appLanguage = app.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE).getString("language", null)!!
        // The id exceeds Int.MAX_VALUE (2147483647) and the icon path has no file behind it. The
        // id must therefore come through unchanged as a string, and the notification is posted
        // without a large icon.
        val data = message(appLanguage) + mapOf("id" to "98765432101", "icon" to NewsApi.standIn.url + "/files/missing.png")
        receive(data)

        val posted = notifications.allNotifications.single()
        assertEquals(data["title"], posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertTrue(posted.getLargeIcon() == null)
        assertEquals(data["id"], shadowOf(posted.contentIntent).savedIntent
            .getParcelableExtra<PelteRexNotification>(BundleKeys.KEY_NOTIFICATION)!!.id)
    }

    @Test
    fun messageInAnotherLanguageIsIgnored() {
        NewsApi.use()
        // This test relies on the saved app language not being en; no notification may be posted.
        receive(message("en"))
        assertEquals(0, notifications.allNotifications.size)
    }
}
