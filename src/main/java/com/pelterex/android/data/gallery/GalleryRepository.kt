/*
 * Declares the paged gallery reads a repository offers, each returned as a Single: galleries
 * filtered by type and tags, and the photos of one gallery.
 */
package com.pelterex.android.data.gallery

import com.pelterex.android.data.gallery.model.GalleryItem
import com.pelterex.android.data.gallery.model.PhotoItem
import com.pelterex.android.data.gallery.model.TagItem
import com.zenbevex.nucleo.data.BaseRepository

import io.reactivex.Single

interface GalleryRepository : BaseRepository{
    fun getGalleries(offset: Int, limit: Int, type: String, tags: List <TagItem>): Single<List<GalleryItem>>
    fun getPhotoGalleries(galleryId: String, offset: Int, limit: Int): Single<List<PhotoItem>>
}
