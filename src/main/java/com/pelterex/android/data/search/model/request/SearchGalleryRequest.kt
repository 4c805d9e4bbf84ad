/*
 * Holds the gallery search filters. Gson writes them under the snake_case keys in each
 * @SerializedName, and @Parcelize lets them travel as a Parcelable FilterRequest.
 */
package com.pelterex.android.data.search.model.request

import android.os.Parcelable
import com.pelterex.android.util.emptyString
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only offset is a var, so it can be reassigned on the same instance. By default a request starts
 * at offset 0 with a limit of 10.
 */
@Parcelize
data class SearchGalleryRequest(
    @SerializedName("title")
    val title: String? = emptyString(),
    @SerializedName("tags")
    val tags: List<Long>? = ArrayList(),
    @SerializedName("started_published_at")
    val startedPublishedAt: String? = emptyString(),
    @SerializedName("ended_published_at")
    val endedPublishedAt: String? = emptyString(),
    @SerializedName("photographer")
    val photographer: String? = emptyString(),
    @SerializedName("offset")
    var offset: Int? = 0,
    @SerializedName("limit")
    val limit: Int? = 10
) : FilterRequest(), Parcelable
