/*
 * Fetches search data through SearchUseCase and exposes every outcome as a Result in LiveData. The
 * five filter lists live in shared fields seeded with Result.default(), so observers get a value
 * before any load. Each getter call moves its field to loading, then to success, empty or an error
 * set by genericErrorHandler. searchNews and searchGallery instead create and return a fresh
 * LiveData on each call. Every subscription is added to the injected CompositeDisposable, which
 * onCleared disposes.
 */
package com.pelterex.android.presentation.search

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.pelterex.android.data.search.model.request.SearchGalleryRequest
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.domain.gallery.model.Gallery
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.domain.search.SearchUseCase
import com.pelterex.android.domain.search.model.Filter
import com.pelterex.android.domain.search.model.Meta
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandler.genericErrorHandler
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler

import io.reactivex.disposables.CompositeDisposable

class SearchViewModel(
        private val searchUseCase: SearchUseCase,
        private val disposable: CompositeDisposable
) : ViewModel() {

    val categoriesSearch = MutableLiveData<Result<List<NewsCategory>>>()
    val newsWrites = MutableLiveData<Result<List<Filter>>>()
    val editors = MutableLiveData<Result<List<Filter>>>()
    val albumTags = MutableLiveData<Result<List<Filter>>>()
    val photographers = MutableLiveData<Result<List<Filter>>>()

    /**
     * Seeded here so each shared field holds a value from the moment the view model exists.
     */
    init {
        categoriesSearch.value = Result.default()
        newsWrites.value = Result.default()
        editors.value = Result.default()
        albumTags.value = Result.default()
        photographers.value = Result.default()
    }

    /**
     * Each call returns a new LiveData, so a caller that searches again must observe the new one;
     * earlier ones can still receive their own results.
     */
    fun searchNews(newsRequest: SearchNewsRequest): MutableLiveData<Result<HashMap<Meta, List<News>>>> {
        val data = MutableLiveData<Result<HashMap<Meta, List<News>>>>()
        // Set before subscribing, so loading is the first value an observer sees; LiveData
        // setValue must run on the main thread, so this method must too.
        data.value = Result.loading()
        // On success the map holds exactly one entry, meta to the list: three news items give
        // success({meta: [n1, n2, n3]}), while zero items give empty and the meta is dropped.
        disposable.add(searchUseCase.searchNews(newsRequest)
                .compose(singleScheduler())
                .subscribe({ news ->
                    if (news.newsList.isNotEmpty()) data.value = Result.success(hashMapOf(news.meta to news.newsList))
                    else data.value = Result.empty()
                },
                        { e ->
                            e.genericErrorHandler(data)

                        }))
        return data
    }

    /**
     * Same shape as searchNews, for galleries.
     */
    fun searchGallery(galleryRequest: SearchGalleryRequest): MutableLiveData<Result<HashMap<Meta, List<Gallery>>>> {
        val data = MutableLiveData<Result<HashMap<Meta, List<Gallery>>>>()
        data.value = Result.loading()
        disposable.add(searchUseCase.searchGallery(galleryRequest)
                .compose(singleScheduler())
                .subscribe({ gallery ->
                    if (gallery.galleryList.isNotEmpty()) data.value = Result.success(hashMapOf(gallery.meta to gallery.galleryList))
                    else data.value = Result.empty()
                },
                        { e ->
                            e.genericErrorHandler(data)
                        }))
        return data
    }

    /**
     * Writes into the shared categoriesSearch field, so every observer of it sees each call's
     * states.
     */
    fun getCategories() {
        categoriesSearch.value = Result.loading()
        disposable.add(searchUseCase.getCategoriesSearch()
                .compose(singleScheduler())
                .subscribe({ list ->
                    if (list.isNotEmpty()) {
                        categoriesSearch.value = Result.success(list)
                    } else {
                        categoriesSearch.value = Result.empty()
                    }
                },
                        { e ->
                            e.genericErrorHandler(categoriesSearch)
                        }))
    }

    /**
     * Results go to newsWrites.
     */
    fun getNewsWriters() {
        newsWrites.value = Result.loading()
        disposable.add(searchUseCase.getNewsWriters()
                .compose(singleScheduler())
                .subscribe({ list ->
                    if (list.isNotEmpty()) {
                        newsWrites.value = Result.success(list)
                    } else {
                        newsWrites.value = Result.empty()
                    }
                },
                        { e ->
                            e.genericErrorHandler(newsWrites)
                        }))
    }

    fun getEditors() {
        editors.value = Result.loading()
        disposable.add(searchUseCase.getEditors()
                .compose(singleScheduler())
                .subscribe({ list ->
                    if (list.isNotEmpty()) {
                        editors.value = Result.success(list)
                    } else {
                        editors.value = Result.empty()
                    }
                },
                        { e ->
                            e.genericErrorHandler(editors)
                        }))
    }

    /**
     * Results go to albumTags.
     */
    fun getAlbumTags() {
        albumTags.value = Result.loading()
        disposable.add(searchUseCase.getAlbumTags()
                .compose(singleScheduler())
                .subscribe({ list ->
                    if (list.isNotEmpty()) {
                        albumTags.value = Result.success(list)
                    } else {
                        albumTags.value = Result.empty()
                    }
                },
                        { e ->
                            e.genericErrorHandler(albumTags)
                        }))
    }

    /**
     * Uses getAlbumPhotographers and writes to photographers.
     */
    fun getPhotgraphers() {
        photographers.value = Result.loading()
        disposable.add(searchUseCase.getAlbumPhotographers()
                .compose(singleScheduler())
                .subscribe({ list ->
                    if (list.isNotEmpty()) {
                        photographers.value = Result.success(list)
                    } else {
                        photographers.value = Result.empty()
                    }
                },
                        { e ->
                            e.genericErrorHandler(photographers)
                        }))
    }

    override fun onCleared() {
        super.onCleared()
        // dispose rather than clear: a disposed CompositeDisposable disposes anything added later,
        // which fits here because the view model is finished.
        if (disposable.isDisposed.not()) disposable.dispose()
    }
}
