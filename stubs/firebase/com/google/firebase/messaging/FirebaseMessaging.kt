// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): topic subscriptions are recorded
// here instead of being sent to Google's servers.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Collections

class FirebaseMessaging private constructor() {

    private val topics = Collections.synchronizedSet(LinkedHashSet<String>())

    /** The topics subscribed to so far, in order. */
    val subscribedTopics: Set<String>
        get() = synchronized(topics) { LinkedHashSet(topics) }

    fun subscribeToTopic(topic: String): Task<Void> {
        topics.add(topic)
        return Tasks.forResult(null)
    }

    companion object {
        private val shared = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
