/*
 * Gallery search response parsed by Gson; toSearchGallery turns meta and albums into the domain
 * SearchGallery.
 */
package com.pelterex.android.data.search.model.response

import com.pelterex.android.data.gallery.model.GalleryItem
import com.pelterex.android.domain.search.model.Meta
import com.pelterex.android.domain.search.model.SearchGallery
import com.pelterex.android.util.emptyString
import com.google.gson.annotations.SerializedName

data class SearchGalleryItem(
    @SerializedName("meta") val meta: MetaItem?,
    @SerializedName("albums") val galleryListItem: List<GalleryItem>?
) {

    /**
     * A missing meta falls back to Meta(emptyString(), 0); missing albums give an empty list,
     * otherwise each album is mapped by toGallery.
     */
    fun toSearchGallery()  = SearchGallery(
        meta = meta?.toMeta() ?: Meta(emptyString(), 0),
        galleryList = galleryListItem?.map { it.toGallery() } ?: arrayListOf()
    )

}
