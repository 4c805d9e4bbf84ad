/*
 * Declares the media endpoints as Retrofit GET calls, each returning a Single of the raw HTTP
 * Response so callers can read the status as well as the body.
 */
package com.pelterex.android.data.media.remote

import com.pelterex.android.data.media.model.response.MediaItem
import com.pelterex.android.data.media.model.response.MediaTypeItem
import com.pelterex.android.data.media.model.response.PublicRelationsItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MediaApiClient {
    @GET("/media-center/type")
    fun getMediaType(): Single<Response<ApiResponse<List<MediaTypeItem>>>>

    /**
     * type fills the path segment and offset and limit become query parameters: type x, offset 0,
     * limit 10 gives /media-center/x?offset=0&limit=10.
     */
    @GET("/media-center/{type}")
    fun getListMediaType(@Path("type") type: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Single<Response<ApiResponse<List<MediaItem>>>>

    @GET("/public-relation")
    fun getListPublicRelations(): Single<Response<ApiResponse<List<PublicRelationsItem>>>>

    @GET("/media-center/{id}/download")
    fun getFileUrlDownload(@Path("id") id: String): Single<Response<ApiResponse<MediaItem>>>
}
