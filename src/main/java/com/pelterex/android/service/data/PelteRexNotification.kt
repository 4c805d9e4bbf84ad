package com.pelterex.android.service.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * A push message's data map, read by Gson, so every value arrives as a string. The id is the news
 * item the notification opens; Parcelable so it can ride in the detail screen's Intent.
 */
@Parcelize
data class PelteRexNotification(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("body")
    val body: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("language_code")
    val languageCode: String? = null
) : Parcelable
