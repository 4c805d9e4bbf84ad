/*
 * Holds the news search filters. Gson writes them under the snake_case keys in each
 * @SerializedName, and @Parcelize lets them pass around as a Parcelable FilterRequest.
 */
package com.pelterex.android.data.search.model.request

import android.os.Parcelable
import com.pelterex.android.util.emptyString
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The writer and editor ids default to null, while categories and tags default to empty lists.
 * Offset is a var and, unlike the gallery request, is typed as a non-null Int that starts at 0.
 */
@Parcelize
data class SearchNewsRequest(
    @SerializedName("title")
    val title: String? = emptyString(),
    @SerializedName("is_editor_choiced")
    val isEditorChoiced: Boolean? = false,
    @SerializedName("is_popular")
    val isPopular: Boolean? = false,
    @SerializedName("categories")
    val categories: List<Long>? = ArrayList(),
    @SerializedName("tags")
    val tags: List<Long>? = ArrayList(),
    @SerializedName("started_published_at")
    val startedPublishedAt: String? = emptyString(),
    @SerializedName("ended_published_at")
    val endedPublishedAt: String? = emptyString(),
    @SerializedName("writer_id")
    val writerId: Long? = null,
    @SerializedName("editor_id")
    val editorId: Long? = null,
    @SerializedName("offset")
    var offset: Int = 0,
    @SerializedName("limit")
    val limit: Int? = 10
) : FilterRequest(), Parcelable
