/*
 * Turns a Gson-parsed column detail response into the domain ColumnDetail, with toColumnDetail as
 * the one mapping step that fills absent JSON values with empty defaults.
 */
package com.pelterex.android.data.news.model.response

import com.pelterex.android.domain.news.model.ColumnDetail
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * id, contentTypeId and view are declared non-null, so they get no fallback. Every other field is
 * nullable and may be missing from the JSON.
 */
data class ColumnDetailItem(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String?,
    @SerializedName("short_description") val shortDescription: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("content_type_id") val contentTypeId: Int,
    @SerializedName("content_type_name") val contentTypeName: String?,
    @SerializedName("slug") val slug: String?,
    @SerializedName("image_url") val imageUrl: List<String>?,
    @SerializedName("view") val view: Int,
    @SerializedName("author_name") val authorName: String?,
    @SerializedName("author_position") val authorPosition: String?,
    @SerializedName("author_avatar") val authorAvatar: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("created_at") val createdAt: String?
) : Model() {
    /**
     * Each nullable String becomes "" and a null image_url becomes an empty list. So
     * {"id":7,"title":null} gives title "" and imageUrl [], and the three non-null numbers are
     * copied as they are.
     */
    fun toColumnDetail(): ColumnDetail {
        return ColumnDetail(
            id = id,
            title = title ?: "",
            shortDescription = shortDescription ?: "",
            description = description ?: "",
            contentTypeId = contentTypeId,
            contentTypeName = contentTypeName ?: "",
            slug = slug ?: "",
            imageUrl = imageUrl ?: emptyList(),
            view = view,
            authorName = authorName ?: "",
            authorPosition = authorPosition ?: "",
            authorAvatar = authorAvatar ?: "",
            language = language ?: "",
            code = code ?: "",
            createdAt = createdAt ?: ""
        )
    }
}
