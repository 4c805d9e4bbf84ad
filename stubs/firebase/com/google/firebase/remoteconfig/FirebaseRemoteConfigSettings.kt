// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): the settings the app hands to
// FirebaseRemoteConfig.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {

    class Builder {
        fun setMinimumFetchIntervalInSeconds(seconds: Long): Builder = this

        fun build() = FirebaseRemoteConfigSettings()
    }
}
