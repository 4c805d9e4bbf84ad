/*
 * Gson-parsed media type that converts to the domain MediaType, turning a null id into 0 and a
 * null name into an empty string.
 */
package com.pelterex.android.data.media.model.response

import com.pelterex.android.domain.media.model.MediaType
import com.google.gson.annotations.SerializedName

data class MediaTypeItem(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("name")
    val name: String?
) {
    fun toMediaType() = MediaType(
        id ?: 0,
        name.orEmpty()
    )
}
