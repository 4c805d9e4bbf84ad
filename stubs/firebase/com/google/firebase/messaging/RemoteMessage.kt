// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): a received message and its data.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
