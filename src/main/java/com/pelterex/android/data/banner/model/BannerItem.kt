/*
 * Gson model of a banner as the API sends it, with every field nullable, converted to the domain
 * Banner.
 */
package com.pelterex.android.data.banner.model

import com.pelterex.android.domain.banner.model.Banner
import com.google.gson.annotations.SerializedName

data class BannerItem(
        @SerializedName("id")
        val id: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("url")
        val url: String?,
        @SerializedName("position")
        val position: String?,
        @SerializedName("image_url")
        val imageUrl: List<String>?
) {
    /**
     * Nulls become empty values, so a missing title gives "" and a missing image_url gives an
     * empty list.
     */
    fun toBanner(): Banner {
        return Banner(
                id ?: "",
                title ?: "",
                url ?: "",
                position ?: "",
                imageUrl ?: listOf()
        )
    }
}
