/*
 * Holds one media entry as parsed by Gson, with every field nullable, and converts it to the
 * domain Media.
 */
package com.pelterex.android.data.media.model.response

import com.pelterex.android.domain.media.model.Media
import com.google.gson.annotations.SerializedName

data class MediaItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("slug")
    val slug: String?,
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String?,
    @SerializedName("file_url")
    val fileUrl: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("created_at")
    val createdAt: String?
) {
    /**
     * Maps positionally, turning each null into an empty string; since all eight arguments are
     * Strings, reordering fields here or in Media would swap values without a compile error.
     */
    fun toMedia() = Media(
        id.orEmpty(),
        name.orEmpty(),
        slug.orEmpty(),
        thumbnailUrl.orEmpty(),
        fileUrl.orEmpty(),
        language.orEmpty(),
        code.orEmpty(),
        createdAt.orEmpty()
    )
}
