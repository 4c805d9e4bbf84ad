/*
 * Declares the domain contract for paged gallery and photo queries, each returning one
 * asynchronous list.
 */
package com.pelterex.android.domain.gallery

import com.pelterex.android.domain.gallery.model.Gallery
import com.pelterex.android.domain.gallery.model.Photo
import com.pelterex.android.domain.gallery.model.Tag
import io.reactivex.Single

interface GalleryUseCase {

    /**
     * Offset comes before limit here, the reverse of Pagination's field order.
     */
    fun getGalleries(
        offset: Int,
        limit: Int,
        type: String,
        tags: List<Tag>
    ): Single<List<Gallery>>

    /**
     * Pages through the photos of the gallery named by galleryId.
     */
    fun getPhotoGalleries(
        galleryId: String,
        offset: Int,
        limit: Int
    ): Single<List<Photo>>
}
