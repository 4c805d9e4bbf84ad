/*
 * Holds one gallery as Gson parses it from the API, with every field nullable, and converts it
 * into the domain Gallery. The conversion replaces a missing string with an empty string, a
 * missing count with 0 and missing tags with an empty list. It converts tags one by one through
 * TagItem.toTag.
 */
package com.pelterex.android.data.gallery.model

import com.pelterex.android.domain.gallery.model.Gallery
import com.google.gson.annotations.SerializedName

data class GalleryItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("photographer")
    val photographer: String?,
    @SerializedName("tags")
    val tags: List <TagItem>?,
    @SerializedName("total_file")
    val totalFile: Int?,
    @SerializedName("view")
    val view: Int?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("file_url")
    val imageUrl: String?,
    @SerializedName("language")
    val language: String?
) {
    /**
     * photographer, code and createdAt are not passed to Gallery, so the conversion drops them;
     * view becomes totalViews.
     */
    fun toGallery(): Gallery {
        return Gallery(
            totalViews = view ?: 0,
            description = description ?: "",
            title = title ?: "",
            type = type ?: "",
            imageUrl = imageUrl ?: "",
            id = id ?: "",
            tags = tags?.map { tag -> tag.toTag() } ?: emptyList(),
            language = language ?: "",
            totalFile = totalFile ?: 0
        )
    }
}
