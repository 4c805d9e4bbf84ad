package com.pelterex.android.util

import com.google.firebase.messaging.FirebaseMessaging
import timber.log.Timber

/** The push topic every install listens on; messages are filtered by language when they arrive. */
const val PUSH_TOPIC = "pelterex"

fun subscribeToTopic() {
    FirebaseMessaging.getInstance().subscribeToTopic(PUSH_TOPIC)
        .addOnCompleteListener { Timber.d("Subscribed to $PUSH_TOPIC: ${it.isSuccessful}") }
}
