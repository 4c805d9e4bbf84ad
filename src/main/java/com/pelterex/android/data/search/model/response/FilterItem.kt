/*
 * Holds a Gson-parsed filter whose fields may be missing and converts it to the domain Filter.
 */
package com.pelterex.android.data.search.model.response

import com.pelterex.android.domain.search.model.Filter
import com.google.gson.annotations.SerializedName

data class FilterItem(
    @SerializedName("id") val id: Long?,
    @SerializedName("name") val name: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("code") val code: String?
) {

    /**
     * A missing id becomes 0, and missing text fields become empty strings.
     */
    fun toFilter() = Filter(
        id = id ?: 0,
        name = name ?: "",
        language = language ?: "",
        code = code ?: ""
    )

}
