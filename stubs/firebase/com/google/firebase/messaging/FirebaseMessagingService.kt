// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): a plain Service whose callbacks
// the host calls with a message or a new token (nothing is dispatched from Google's servers).
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage?) {}

    open fun onNewToken(newToken: String?) {}
}
