/*
 * Declares the search data contract: two search calls that take request objects, and five lookups
 * that supply category and filter options. Each returns a Single of the payload alone rather than
 * an HTTP response.
 */
package com.pelterex.android.data.search

import com.pelterex.android.data.news.model.response.CategoryItem
import com.pelterex.android.data.search.model.request.SearchGalleryRequest
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.data.search.model.response.FilterItem
import com.pelterex.android.data.search.model.response.SearchGalleryItem
import com.pelterex.android.data.search.model.response.SearchNewsItem
import com.zenbevex.nucleo.data.BaseRepository
import io.reactivex.Single

interface SearchRepository : BaseRepository {
    /**
     * Returns one SearchNewsItem rather than a list, so any paging or totals travel inside that
     * object.
     */
    fun searchNews(newsRequest: SearchNewsRequest): Single<SearchNewsItem>
    fun searchGallery(galleryRequest: SearchGalleryRequest): Single<SearchGalleryItem>
    fun getCategoriesSearch(): Single<List<CategoryItem>>
    /**
     * Writer, editor, tag and photographer lookups all share the FilterItem type, so one filter UI
     * can render any of them.
     */
    fun getNewsWriters(): Single<List<FilterItem>>
    fun getEditors(): Single<List<FilterItem>>
    fun getAlbumTags(): Single<List<FilterItem>>
    fun getAlbumPhotographers(): Single<List<FilterItem>>
}
