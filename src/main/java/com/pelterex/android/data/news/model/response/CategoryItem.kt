/*
 * Maps a Gson-parsed news category into the domain NewsCategory, swapping each missing JSON value
 * for an empty default so the domain object holds no nulls.
 */
package com.pelterex.android.data.news.model.response

import com.pelterex.android.domain.news.model.NewsCategory
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class CategoryItem(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("slug") val slug: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("total") val total: Int?,
    @SerializedName("image_url") val imageUrl: List<String>?
) : Model() {
    /**
     * Only id, name, total and image_url reach the result, while slug, language and code are
     * dropped. For example, {"name":null,"total":null} gives categoryName "" and totalNews 0.
     */
    fun toNewsCategory(): NewsCategory {
        return NewsCategory(
            id = id ?: "",
            categoryName = name ?: "",
            totalNews = total ?: 0,
            image = imageUrl ?: emptyList()
        )
    }
}
