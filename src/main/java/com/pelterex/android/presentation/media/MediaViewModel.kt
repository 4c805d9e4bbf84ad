/*
 * Exposes media screen data to the UI as LiveData holding Result states. Each load method first
 * sets its LiveData to loading, then subscribes to the matching MediaUseCase call composed with
 * singleScheduler, and finally posts success, empty, or an error passed to genericErrorHandler.
 * Three streams live in fields that start at Result.default(). List-by-type results instead go to
 * a fresh LiveData returned per call. Every subscription is added to the shared
 * CompositeDisposable, which onCleared clears.
 */
package com.pelterex.android.presentation.media

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.pelterex.android.domain.media.MediaUseCase
import com.pelterex.android.domain.media.model.Media
import com.pelterex.android.domain.media.model.MediaType
import com.pelterex.android.domain.media.model.PublicRelations
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandler.genericErrorHandler
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler

import io.reactivex.disposables.CompositeDisposable

class MediaViewModel(private val mediaUseCase: MediaUseCase,
                     private val disposable: CompositeDisposable) : ViewModel() {

    val mediaType: MutableLiveData<Result<List<MediaType>>> = MutableLiveData()
    val publicRelations: MutableLiveData<Result<List<PublicRelations>>> = MutableLiveData()
    val fileUrlDownload: MutableLiveData<Result<Media>> = MutableLiveData()

    init {
        // Seeding a default state means observers get a defined value before any load method has
        // run.
        mediaType.value = Result.default()
        publicRelations.value = Result.default()
        fileUrlDownload.value = Result.default()
    }

    fun loadMediaType() {
        mediaType.value = Result.loading()
        val disposable = mediaUseCase.getMediaType()
                .compose(singleScheduler())
                .subscribe({
                    // A non-empty list becomes success. An empty one becomes Result.empty, so the
                    // UI can tell "nothing found" apart from loaded data.
                    if(!it.isEmpty()) {
                        mediaType.value = Result.success(it)
                    }else{
                        mediaType.value = Result.empty()
                    }
                },{
                    it.genericErrorHandler(mediaType)
                })
        this.disposable.add(disposable)
    }

    fun getListMediaType(type: String, offset: Int, limit: Int): MutableLiveData<Result<List<Media>>> {
        // Each call gets its own LiveData, so separate type/offset/limit requests never overwrite
        // one another. The caller must observe the returned object, because the ViewModel keeps no
        // other reference to it.
        var data: MutableLiveData<Result<List<Media>>> = MutableLiveData()
        data.value = Result.loading()
        val disposable = mediaUseCase.getListMediaType(type, offset = offset, limit = limit)
                .compose(singleScheduler())
                .subscribe({
                    if(!it.isEmpty()){
                        data.value = Result.success(it)
                    }else{
                        data.value = Result.empty()
                    }
                },{
                    it.genericErrorHandler(data)

                })
        this.disposable.add(disposable)
        return data
    }

    fun getListPublicRelations(){
        publicRelations.value = Result.loading()
        val disposable = mediaUseCase.getListPublicRelations()
                .compose(singleScheduler())
                .subscribe({
                    // isNullOrEmpty also maps a null list to the empty state, not only a
                    // zero-length one.
                    if(it.isNullOrEmpty()){
                        publicRelations.value = Result.empty()
                    }else{
                        publicRelations.value = Result.success(it)
                    }
                },{
                    it.genericErrorHandler(publicRelations)
                })
        this.disposable.add(disposable)
    }

    fun getFileUrlDownload(id: String){
        fileUrlDownload.value = Result.loading()
        val disposable = mediaUseCase.getFileUrlDownload(id)
                .compose(singleScheduler())
                .subscribe({
                    // There is no empty check here: any emitted Media is posted as success.
                    fileUrlDownload.value = Result.success(it)
                },{
                    it.genericErrorHandler(fileUrlDownload)
                })
        this.disposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every added subscription, so pending requests stop writing into
        // LiveData once the ViewModel is discarded.
        if (!disposable.isDisposed) disposable.clear()
    }

}
