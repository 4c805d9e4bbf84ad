/*
 * Wraps an injected GalleryApiClient and forwards both gallery calls to it unchanged. The wrapper
 * can stand wherever a GalleryApiClient is expected while also being typed as WebApi. It adds no
 * caching, mapping or error handling, so every result comes straight from the client.
 */
package com.pelterex.android.data.gallery.remote

import com.pelterex.android.data.gallery.model.GalleryItem
import com.pelterex.android.data.gallery.model.PhotoItem
import com.pelterex.android.data.gallery.model.TagItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

class GalleryApi(private val apiClient: GalleryApiClient) : WebApi, GalleryApiClient {

    override fun getGalleries(
        offset: Int,
        limit: Int,
        type: String,
        tags: List<TagItem>
    ): Single<Response<ApiResponse<List<GalleryItem>>>> {
        return apiClient.getGalleries(offset, limit, type, tags)
    }

    override fun getPhotoGalleries(
        galleryId: String,
        offset: Int,
        limit: Int
    ): Single<Response<ApiResponse<List<PhotoItem>>>> {
        return apiClient.getPhotoGalleries(galleryId, offset, limit)
    }

}
