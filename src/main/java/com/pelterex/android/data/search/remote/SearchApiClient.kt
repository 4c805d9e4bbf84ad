/*
 * Declares the Retrofit endpoints for search: two POST searches that send their request objects as
 * the body, and five GETs that fetch lists of categories and filter choices. Each returns a Single
 * of Response, so the HTTP status and headers stay visible, and a non-2xx reply does not by itself
 * fail the Single.
 */
package com.pelterex.android.data.search.remote

import com.pelterex.android.data.news.model.response.CategoryItem
import com.pelterex.android.data.search.model.request.SearchGalleryRequest
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.data.search.model.response.FilterItem
import com.pelterex.android.data.search.model.response.SearchGalleryItem
import com.pelterex.android.data.search.model.response.SearchNewsItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface SearchApiClient {
    /**
     * Paths are relative and are resolved against the base URL of the Retrofit instance that
     * creates this client.
     */
    @POST("search/news")
    fun searchNews(@Body newsRequest: SearchNewsRequest): Single<Response<ApiResponse<SearchNewsItem>>>

    @POST("search/gallery")
    fun searchGallery(@Body request: SearchGalleryRequest): Single<Response<ApiResponse<SearchGalleryItem>>>

    @GET("search/categories")
    fun getCategoriesSearch(): Single<Response<ApiResponse<List<CategoryItem>>>>

    @GET("search/news-writers")
    fun getNewsWriters(): Single<Response<ApiResponse<List<FilterItem>>>>

    @GET("search/news-editors")
    fun getEditors(): Single<Response<ApiResponse<List<FilterItem>>>>

    @GET("search/album-tags")
    fun getAlbumTags(): Single<Response<ApiResponse<List<FilterItem>>>>

    @GET("search/album-photographers")
    fun getAlbumPhotographers(): Single<Response<ApiResponse<List<FilterItem>>>>
}
