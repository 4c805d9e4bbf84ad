/*
 * Parsed search metadata (title and result count) mapped to the domain Meta.
 */
package com.pelterex.android.data.search.model.response

import com.pelterex.android.domain.search.model.Meta
import com.google.gson.annotations.SerializedName

data class MetaItem(
    @SerializedName("search_title") val searchTitle: String?,
    @SerializedName("total") val total: Int?
) {

    /**
     * An absent title becomes empty, and an absent total becomes 0.
     */
    fun toMeta() = Meta(
        searchTitle = searchTitle ?: "",
        total = total ?: 0
    )

}
