package com.pelterex.android.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.pelterex.android.R
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.service.data.PelteRexNotification
import com.pelterex.android.util.constant.PreferenceKeys
import com.pelterex.android.util.constant.AppConstants
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.zenbevex.nucleo.data.PreferenceManager
import org.json.JSONObject
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import timber.log.Timber

class PelteRexMessagingService : FirebaseMessagingService(), KoinComponent {

    private val preferenceManager by inject<PreferenceManager>()

    override fun onNewToken(newToken: String?) {
        super.onNewToken(newToken)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        if (remoteMessage != null) {
            try {
                // The data map is wrapped as JSON so Gson can map its keys onto
                // PelteRexNotification fields.
                val json = JSONObject(remoteMessage.data)
                Timber.d("json data : $json")
                val notification = Gson().fromJson(json.toString(),
                        PelteRexNotification::class.java)

                // The code is lower-cased before comparing, so the stored "language" must be lower
                // case to match.
                val languageCode = notification.languageCode?.toLowerCase()

                //Send notification when language in user data equal with language code from json response
                if (languageCode == preferenceManager.getString(PreferenceKeys.LANGUAGE)) {
                    sendNotification(notification)
                }
            } catch (e: Exception) {
                // Parse or notify failures are swallowed and that message shows nothing.
                e.printStackTrace()
            }
        }

        super.onMessageReceived(remoteMessage)
    }

    private fun sendNotification(notification: PelteRexNotification) {

        val notificationTitle = notification.title
        val notificationBody = notification.body

        // submit() only starts the download; get() on the builder line blocks until the bitmap
        // arrives, and onMessageReceived runs off the main thread. A failed download leaves the
        // notification without an image.
        val icon = if (!notification.icon.isNullOrEmpty()) Glide.with(this)
                .asBitmap()
                .load(notification.icon)
                .submit() else null

        val intent = NewsDetailActivity.getPendingIntent(this, true, notification)

        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder = NotificationCompat.Builder(this)
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.ic_notification_status)
                .setContentTitle(notificationTitle)
                .setLargeIcon(try { icon?.get() } catch (e: Exception) { null })
                .setContentText(notificationBody)
                .setSound(defaultSound)
                .setAutoCancel(true)
                .setChannelId(AppConstants.NOTIFICATION_CHANNEL_ID)

        builder.setStyle(NotificationCompat.BigTextStyle()
                .bigText(notification.body)
                .setBigContentTitle(notification.title))

        // This also creates the channel first; on Android O and later, the builder's channel id
        // must match "act_tv_channel_id".
        val manager = notificationManager().first
        // Only the first 10 characters are used: "12345678901234" becomes 1234567890. Anything
        // above Int.MAX_VALUE, such as "9999999999", a non-digit or a null id gives 0, so such
        // messages replace each other.
        val notificationId = notification.id?.take(10)?.toIntOrNull() ?: 0
        manager.notify(notificationId, builder.build())

    }

    private fun notificationManager(): Pair<NotificationManager, Uri> {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The channel is created only on O and later, so it always gets IMPORTANCE_HIGH.
        val importance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            NotificationManager.IMPORTANCE_HIGH
        else
            NotificationManager.IMPORTANCE_NONE


        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(AppConstants.NOTIFICATION_CHANNEL_ID, AppConstants.NOTIFICATION_CHANNEL_NAME,
                    importance)
            mChannel.enableLights(true)
            mChannel.lightColor = Color.BLUE
            mChannel.enableVibration(true)
            // Values are milliseconds, alternating wait and vibrate, starting with a wait.
            mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            // Called on every message; an existing channel with this id keeps its user-visible
            // settings.
            notificationManager.createNotificationChannel(mChannel)

        }

        return Pair(notificationManager, notificationUri)
    }
}
