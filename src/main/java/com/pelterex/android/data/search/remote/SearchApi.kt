/*
 * Forwards each search call unchanged to the SearchApiClient it wraps, so one object can act both
 * as a WebApi and as the client interface itself. Nothing is mapped, retried or checked here.
 * Callers get the same Single of a Response wrapping ApiResponse that the client returns, and they
 * must handle errors themselves.
 */
package com.pelterex.android.data.search.remote

import com.pelterex.android.data.news.model.response.CategoryItem
import com.pelterex.android.data.search.model.request.SearchGalleryRequest
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.data.search.model.response.FilterItem
import com.pelterex.android.data.search.model.response.SearchGalleryItem
import com.pelterex.android.data.search.model.response.SearchNewsItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

/**
 * Holds no state beyond apiClient, and every override is a one-line pass-through. Any endpoint
 * added to SearchApiClient must also be overridden here, or this class will not compile.
 */
class SearchApi(private val apiClient: SearchApiClient) : WebApi, SearchApiClient {
    override fun searchNews(newsRequest: SearchNewsRequest): Single<Response<ApiResponse<SearchNewsItem>>> {
        return apiClient.searchNews(newsRequest)
    }

    override fun searchGallery(request: SearchGalleryRequest): Single<Response<ApiResponse<SearchGalleryItem>>> {
        return apiClient.searchGallery(request)
    }

    override fun getCategoriesSearch(): Single<Response<ApiResponse<List<CategoryItem>>>> {
        return apiClient.getCategoriesSearch()
    }

    override fun getNewsWriters(): Single<Response<ApiResponse<List<FilterItem>>>> {
        return apiClient.getNewsWriters()
    }

    override fun getEditors(): Single<Response<ApiResponse<List<FilterItem>>>> {
        return apiClient.getEditors()
    }

    override fun getAlbumTags(): Single<Response<ApiResponse<List<FilterItem>>>> {
        return apiClient.getAlbumTags()
    }

    override fun getAlbumPhotographers(): Single<Response<ApiResponse<List<FilterItem>>>> {
        return apiClient.getAlbumPhotographers()
    }
}
