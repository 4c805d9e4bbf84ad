/*
 * Serves gallery reads from the remote API alone, with no local database behind them. Each method
 * passes its arguments unchanged to webService. It then lifts the returned Single through
 * singleApiError and maps the response to its data list.
 */
package com.pelterex.android.data.gallery

import com.pelterex.android.data.gallery.model.GalleryItem
import com.pelterex.android.data.gallery.model.PhotoItem
import com.pelterex.android.data.gallery.model.TagItem
import com.pelterex.android.data.gallery.remote.GalleryApi
import com.zenbevex.nucleo.utils.rx.operators.singleApiError

import io.reactivex.Single

class GalleryDataStore(val api: GalleryApi) : GalleryRepository {
    /**
     * No database backs this store, so dbService is declared null and every read goes through
     * webService.
     */
    override val dbService: Void? = null

    override val webService: GalleryApi = api

    override fun getGalleries(
        offset: Int,
        limit: Int,
        type: String,
        tags: List<TagItem>
    ): Single<List<GalleryItem>> {
        return webService
            .getGalleries(offset, limit, type, tags)
            .lift(singleApiError())
            .map { response -> response.data }
    }

    override fun getPhotoGalleries(
        galleryId: String,
        offset: Int,
        limit: Int
    ): Single<List<PhotoItem>> {
        return webService
            .getPhotoGalleries(galleryId, offset, limit)
            .lift(singleApiError())
            .map { response -> response.data }
    }
}
