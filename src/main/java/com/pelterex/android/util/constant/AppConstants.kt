/*
 * Holds app-wide string constants for preferences, a notification channel's name and id, two
 * content labels and a version key.
 */
package com.pelterex.android.util.constant

object AppConstants {

    const val PREF_NAME = "PREF_NAME"
    const val NOTIFICATION_CHANNEL_NAME = "act_tv"
    const val NOTIFICATION_CHANNEL_ID = "act_tv_channel_id"
    const val NEWS = "berita"
    const val COLUMN = "kolom"

    const val VERSION_CODE_KEY = "version_code_key"
}
