/*
 * Declares the Retrofit endpoints for listing galleries and for listing the photos inside one
 * gallery. Each returns a Single of the raw Response wrapping an ApiResponse list, so callers can
 * check the HTTP status before unwrapping the body.
 */
package com.pelterex.android.data.gallery.remote

import com.pelterex.android.data.gallery.model.GalleryItem
import com.pelterex.android.data.gallery.model.PhotoItem
import com.pelterex.android.data.gallery.model.TagItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface GalleryApiClient {

    /**
     * Retrofit adds one tags query parameter for each element of the list.
     */
    @GET("galleries")
    fun getGalleries(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String,
        @Query("tags") tags: List<TagItem>
    ): Single<Response<ApiResponse<List<GalleryItem>>>>

    @GET("galleries/{galleryId}")
    fun getPhotoGalleries(
        @Path("galleryId") galleryId: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Single<Response<ApiResponse<List<PhotoItem>>>>

}
