/*
 * Loads galleries and their photos from the repository. Tags are converted to repository items on
 * the way in, and results are converted to domain models on the way out. Each call returns a
 * Single, and paging values pass through unchanged.
 */
package com.pelterex.android.domain.gallery

import com.pelterex.android.data.gallery.GalleryRepository
import com.pelterex.android.domain.gallery.model.Gallery
import com.pelterex.android.domain.gallery.model.Photo
import com.pelterex.android.domain.gallery.model.Tag
import io.reactivex.Single

class GalleryInteractor(private val repository: GalleryRepository) :
    GalleryUseCase {

    /**
     * Tags are mapped before the request, so an empty tag list is sent as an empty list. Offset
     * comes before limit.
     */
    override fun getGalleries(
        offset: Int,
        limit: Int,
        type: String,
        tags: List<Tag>
    ): Single<List<Gallery>> =
        repository.getGalleries(offset, limit, type, tags.map { it.toTagItem() }).map { it.map { galleryItem -> galleryItem.toGallery() } }

    /**
     * Photos are fetched for one gallery id, and their order is kept.
     */
    override fun getPhotoGalleries(
        galleryId: String,
        offset: Int,
        limit: Int
    ): Single<List<Photo>> =
        repository.getPhotoGalleries(galleryId, offset, limit)
            .map { it.map { photoGalleryItem ->  photoGalleryItem.toPhoto() } }
}
