/*
 * Implements SearchRepository with the network as its only source: dbService is null and
 * webService is the injected SearchApi. Each method calls the matching SearchApi endpoint and
 * applies the singleApiError() operator with lift. It then maps the response envelope to its data
 * field, so subscribers receive bare payloads.
 */
package com.pelterex.android.data.search

import com.pelterex.android.data.news.model.response.CategoryItem
import com.pelterex.android.data.search.model.request.SearchGalleryRequest
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.data.search.model.response.FilterItem
import com.pelterex.android.data.search.model.response.SearchGalleryItem
import com.pelterex.android.data.search.model.response.SearchNewsItem
import com.pelterex.android.data.search.remote.SearchApi
import com.zenbevex.nucleo.utils.rx.operators.singleApiError
import io.reactivex.Single

class SearchDataStore(
    api: SearchApi
) : SearchRepository {
    /**
     * No local store exists for search, so this is always null.
     */
    override val dbService: Void? = null
    override val webService: SearchApi = api

    override fun searchNews(newsRequest: SearchNewsRequest): Single<SearchNewsItem> {
        // The lift comes before map, so singleApiError() sees the whole envelope before the data
        // field is taken out. The request object is forwarded unchanged.
        return webService.searchNews(newsRequest).lift(singleApiError()).map { it.data }
    }

    override fun searchGallery(galleryRequest: SearchGalleryRequest): Single<SearchGalleryItem> {
        return webService.searchGallery(galleryRequest).lift(singleApiError()).map { it.data}
    }

    override fun getCategoriesSearch(): Single<List<CategoryItem>> {
        return webService.getCategoriesSearch().lift(singleApiError()).map { it.data }
    }

    /**
     * The four filter lookups below all follow the same call-lift-map shape and differ only in the
     * endpoint they use.
     */
    override fun getNewsWriters(): Single<List<FilterItem>> {
        return webService.getNewsWriters().lift(singleApiError()).map { it.data }
    }

    override fun getEditors(): Single<List<FilterItem>> {
        return webService.getEditors().lift(singleApiError()).map { it.data }
    }

    override fun getAlbumTags(): Single<List<FilterItem>> {
        return webService.getAlbumTags().lift(singleApiError()).map { it.data }
    }

    override fun getAlbumPhotographers(): Single<List<FilterItem>> {
        return webService.getAlbumPhotographers().lift(singleApiError()).map { it.data }
    }
}
