/*
 * Queues file downloads through one shared Fetch instance and shows a notification for each
 * download. startDownload builds the Fetch on first use with the given concurrency limit, enqueues
 * either one request or a list, attaches the observer to each request id and calls
 * sendProgressNotification for it. That function makes a channel keyed by the download id, builds
 * a notification whose tap opens the file, and stores the builder and manager in top-level vars.
 * updateProgress reuses that shared builder, so it changes whichever notification was built most
 * recently.
 */
package com.pelterex.android.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.pelterex.android.R
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.FetchObserver

/**
 * Built only once, so limitDownload passed on later startDownload calls has no effect on the
 * reused instance.
 */
var fetch: Fetch? = null
/**
 * Overwritten on every sendProgressNotification call and read back by updateProgress.
 */
var notifBuilder: NotificationCompat.Builder? = null
var notifManager: NotificationManager? = null
/**
 * Only the single-request branch of startDownload appends here.
 */
val newRequests = ArrayList<Request>()

fun startDownload(
    context: Context,
    limitDownload: Int,
    listener: FetchObserver<Download>,
    request: Request? = null,
    requests: ArrayList<Request>? = null
) {
    if (fetch == null) {
        val fetchConfiguration = FetchConfiguration.Builder(context)
            .setDownloadConcurrentLimit(limitDownload)
            .build()

        fetch = Fetch.Impl.getInstance(fetchConfiguration)
    }

    // A non-null requests list always takes the else branch, even when request is also given.
    if (requests == null && request != null) {
        newRequests.add(request)
        fetch?.enqueue(listOf(request))
        // Always true at this point, since request was just added above.
        if (newRequests.isNotEmpty()) {
            for (newRequest in listOf(request)) {
                fetch?.attachFetchObserversForDownload(newRequest.id, listener)
                sendProgressNotification(
                    context,
                    newRequest.id,
                    newRequest.file,
                    newRequest.fileUri
                )
            }
        }
    }
    else {
        fetch?.enqueue(requests!!)
        if (requests!!.isNotEmpty()) {
            for (newRequest in requests) {
                fetch?.attachFetchObserversForDownload(newRequest.id, listener)
                sendProgressNotification(
                    context,
                    newRequest.id,
                    newRequest.file,
                    newRequest.fileUri
                )
            }
        }
    }
}

fun createNotificationChannel(context: Context, channelId: String, channelName: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Create the NotificationChannel
        notifManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, channelName, importance)
        channel.setShowBadge(true)
        channel.enableLights(true)

        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        notifManager?.createNotificationChannel(channel)
    }
}

fun sendProgressNotification(
    context: Context,
    id: Int,
    filePath: String,
    fileUri: Uri
) {
    // The channel id is the download id as text and the channel name is the file path, so each
    // download gets its own channel; below API 26 the call creates nothing.
    createNotificationChannel(context, id.toString(), filePath)

    val openIntent = openFile(context, filePath)
    // Using id as the request code keeps the open-file intents of separate downloads apart, and
    // FLAG_CANCEL_CURRENT replaces an earlier one with the same id.
    val openPendingIntent =
        PendingIntent.getActivity(context, id, openIntent, PendingIntent.FLAG_CANCEL_CURRENT)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notifBuilder =
            NotificationCompat.Builder(context, id.toString())
                .setContentTitle(fileUri.lastPathSegment)
                .setContentText(context.getString(R.string.label_on_downloading))
                .setSmallIcon(R.drawable.ic_news_download)
                .setContentIntent(openPendingIntent)
    } else {
        // Below API 26 the builder is made without a channel id, since channels do not exist
        // there.
        notifBuilder = NotificationCompat.Builder(context)
            .setContentTitle(fileUri.lastPathSegment)
            .setContentText(context.getString(R.string.label_on_downloading))
            .setSmallIcon(R.drawable.ic_news_download)
            .setContentIntent(openPendingIntent)
    }

    notifManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Posting under the download id lets updateProgress replace this same notification by passing
    // that id.
    notifManager?.notify(id, notifBuilder?.build())
}

fun updateProgress(context: Context, progress: Int, id: Int) {
    // Exactly 100 counts as finished: the text switches to completed and setProgress(0, 0, false)
    // hides the bar; any other value, e.g. 40, shows a bar at 40 of 100.
    if (progress == 100) {
        notifBuilder?.setContentText(context.getString(R.string.label_download_completed))
        notifBuilder?.setProgress(0, 0, false)

        notifManager?.notify(id, notifBuilder?.build())
    } else {
        notifBuilder?.setProgress(100, progress, false)

        notifManager?.notify(id, notifBuilder?.build())
    }
}
