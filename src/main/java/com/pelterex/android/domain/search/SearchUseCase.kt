/*
 * Declares the search operations of the domain layer: two searches that take data-layer request
 * objects, plus five lookups of categories and filter options. Each returns an RxJava Single, so a
 * subscriber gets either one value or one error.
 */
package com.pelterex.android.domain.search

import com.pelterex.android.data.search.model.request.SearchGalleryRequest
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.domain.search.model.Filter
import com.pelterex.android.domain.search.model.SearchGallery
import com.pelterex.android.domain.search.model.SearchNews

import io.reactivex.Single

interface SearchUseCase {
    fun searchNews(newsRequest: SearchNewsRequest): Single<SearchNews>

    fun searchGallery(request: SearchGalleryRequest): Single<SearchGallery>

    fun getCategoriesSearch(): Single<List<NewsCategory>>

    fun getNewsWriters(): Single<List<Filter>>

    fun getEditors(): Single<List<Filter>>

    fun getAlbumTags(): Single<List<Filter>>

    fun getAlbumPhotographers(): Single<List<Filter>>
}
