/*
 * Turns search repository results into domain models for the search use case. Each method makes
 * one repository call and maps its Single's success value with a conversion function. List results
 * are converted item by item, so an empty list stays empty and order is kept. Repository errors
 * pass through the map unchanged. The class holds no state besides the repository.
 */
package com.pelterex.android.domain.search

import com.pelterex.android.data.search.SearchRepository
import com.pelterex.android.data.search.model.request.SearchGalleryRequest
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.domain.search.model.Filter
import com.pelterex.android.domain.search.model.SearchGallery
import com.pelterex.android.domain.search.model.SearchNews

import io.reactivex.Single

/**
 *
 * The interactor for search domain.
 *
 * [repository]: The repository for search.
 */
class SearchInteractor(
    private val repository: SearchRepository
) : SearchUseCase {

    override fun searchNews(newsRequest: SearchNewsRequest): Single<SearchNews> {
        return repository.searchNews(newsRequest).map { it.toSearch() }
    }

    override fun searchGallery(request: SearchGalleryRequest): Single<SearchGallery> {
        return repository.searchGallery(request).map {
            it.toSearchGallery()
        }
    }

    override fun getCategoriesSearch(): Single<List<NewsCategory>> {
        // The outer map acts on the Single and the inner map on the list, giving one NewsCategory
        // per element.
        return repository.getCategoriesSearch().map { list ->
            list.map { it.toNewsCategory() }
        }
    }

    override fun getNewsWriters(): Single<List<Filter>> {
        // Writers, editors, album tags and photographers all become the same Filter type, so
        // callers can handle them alike.
        return repository.getNewsWriters().map { list ->
            list.map { it.toFilter() }
        }
    }

    override fun getEditors(): Single<List<Filter>> {
        return repository.getEditors().map { list ->
            list.map { it.toFilter() }
        }
    }

    override fun getAlbumTags(): Single<List<Filter>> {
        return repository.getAlbumTags().map { list ->
            list.map { it.toFilter() }
        }
    }

    override fun getAlbumPhotographers(): Single<List<Filter>> {
        return repository.getAlbumPhotographers().map { list ->
            list.map { it.toFilter() }
        }
    }

}
