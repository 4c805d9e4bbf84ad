/*
 * Holds one tag as Gson parses it and converts it into the domain Tag, turning a null id or name
 * into an empty string.
 */
package com.pelterex.android.data.gallery.model

import com.pelterex.android.domain.gallery.model.Tag
import com.google.gson.annotations.SerializedName

data class TagItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?
) {
    fun toTag(): Tag {
        return Tag(
            id = id ?:"",
            name = name ?:""
        )
    }
}
