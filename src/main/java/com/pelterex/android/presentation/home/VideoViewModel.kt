/*
 * Fetches the video list through VideoUseCase and exposes it as a Result in the video LiveData,
 * going from Default to Loading and then to success or a handled error. The subscription is kept
 * in the CompositeDisposable that onCleared disposes.
 */
package com.pelterex.android.presentation.home

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.pelterex.android.domain.video.VideoUseCase
import com.pelterex.android.domain.video.model.Video
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandler.genericErrorHandler
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler

import io.reactivex.disposables.CompositeDisposable

class VideoViewModel(private val videoUseCase: VideoUseCase, private val disposable: CompositeDisposable): ViewModel() {
    val video = MutableLiveData<Result<List<Video>>>()

    init {
        video.value = Result.Default()
    }

    fun getVideo() {
        video.value = Result.Loading()
        // This local val shadows the field of the same name, so the add below uses
        // this.disposable.
        val disposable = videoUseCase.getVideo()
            .compose(singleScheduler())
            .subscribe({
                video.value = Result.success(it)
            }, {
                genericErrorHandler(it, video)
            })
        this.disposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed) disposable.dispose()
    }
}
