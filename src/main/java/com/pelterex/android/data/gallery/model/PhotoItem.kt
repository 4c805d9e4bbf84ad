/*
 * Holds one photo as Gson parses it from the API and converts it into the domain Photo. Every
 * field is nullable, and toPhoto turns each null into an empty string, so no value passed to Photo
 * is null; imageUrl, read from file_url, becomes photoUrl.
 */
package com.pelterex.android.data.gallery.model

import com.pelterex.android.domain.gallery.model.Photo
import com.google.gson.annotations.SerializedName

data class PhotoItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("album_language_id")
    val albumLanguageId: String?,
    @SerializedName("slug")
    val slug: String?,
    @SerializedName("photographer")
    val photographer: String?,
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("file_url")
    val imageUrl: String?
) {
    /**
     * albumLanguageId becomes the Photo's albumLangId, so the two names hold one value.
     */
    fun toPhoto(): Photo {
        // All nine fields carry over; a JSON object with only an id yields a Photo whose other
        // eight fields are empty strings.
        return Photo (
            id = id ?:"",
            title = title ?: "",
            description = description ?: "",
            albumLangId = albumLanguageId ?: "",
            slug = slug ?: "",
            photographer = photographer ?: "",
            caption = caption ?: "",
            createdAt = createdAt ?: "",
            photoUrl = imageUrl ?: ""
        )
    }
}
