/*
 * Loads gallery lists and the photos of one gallery through GalleryUseCase, and publishes the
 * progress of each request as Result values in LiveData. getGalleries and getPhotoGalleries write
 * into the shared gallery and photoGallery fields, while getGalleriesLoadMore returns a new
 * LiveData on each call. Every subscription is added to the injected CompositeDisposable, which
 * onCleared clears when the ViewModel is cleared.
 */
package com.pelterex.android.presentation.gallery

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.gallery.GalleryUseCase
import com.pelterex.android.domain.gallery.model.Gallery
import com.pelterex.android.domain.gallery.model.Photo
import com.pelterex.android.domain.gallery.model.Tag
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandler.genericErrorHandler
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler

import io.reactivex.disposables.CompositeDisposable

class GalleryViewModel(private val galleryUserCase: GalleryUseCase, private val disposable: CompositeDisposable) : ViewModel() {
    val gallery = MutableLiveData<Result<List<Gallery>>>()
    val photoGallery = MutableLiveData<Result<List<Photo>>>()

    /**
     * Seeding Result.default() gives any observer a first value before a request has run.
     */
    init {
        gallery.value = Result.default()
        photoGallery.value = Result.default()
    }

    fun getGalleries(pagination: Pagination, type: String, tags: List<Tag>) {
        gallery.value = Result.loading()
        // This local val shadows the disposable field, so the add below must use this.disposable.
        val disposable = galleryUserCase.getGalleries(pagination.offset, pagination.limit, type, tags)
           .compose(singleScheduler())
           .subscribe({
               gallery.value = Result.success(it)
           }, {
               genericErrorHandler(it, gallery)
           })
        this.disposable.add(disposable)
    }

    /**
     * Each call returns its own LiveData, so a page's result is observed apart from gallery. An
     * empty list becomes Result.empty(), whereas getGalleries sends success for an empty list.
     */
    fun getGalleriesLoadMore(pagination: Pagination, type: String, tags: List<Tag> = listOf()): MutableLiveData<Result<List<Gallery>>> {
        val data = MutableLiveData<Result<List<Gallery>>>().apply { value = Result.loading() }
        val disposable = galleryUserCase.getGalleries(pagination.offset, pagination.limit, type, tags)
           .compose(singleScheduler())
           .subscribe({
               if (it.isEmpty()) data.value = Result.empty() else data.value = Result.success(it)
           }, {
               genericErrorHandler(it, data)
           })
        this.disposable.add(disposable)
        return data
    }

    fun getPhotoGalleries(galleryId: String, pagination: Pagination) {
        photoGallery.value = Result.loading()
        val disposable = galleryUserCase.getPhotoGalleries(galleryId, pagination.offset, pagination.limit)
           .compose(singleScheduler())
           .subscribe({
               photoGallery.value = Result.success(it)
           }, {
               genericErrorHandler(it, photoGallery)
           })
        this.disposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes the current subscriptions but leaves the container usable for later
        // adds.
        if (!disposable.isDisposed) disposable.clear()
    }
}
