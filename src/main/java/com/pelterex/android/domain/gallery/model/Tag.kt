/*
 * Parcelable tag with an id and a name that converts to the data layer's TagItem.
 */
package com.pelterex.android.domain.gallery.model

import android.os.Parcelable
import com.pelterex.android.data.gallery.model.TagItem
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Tag (
    val id: String,
    val name: String
) : Parcelable {
    /**
     * Passes id, then name, by position to TagItem's constructor.
     */
    fun toTagItem(): TagItem = TagItem(id, name)
}
