/*
 * Fetches a single LiveStreaming record through LiveStreamingUseCase and exposes the request state
 * in the liveStreaming LiveData. getLiveStreaming sets Loading, then success or the error passed
 * to genericErrorHandler. It keeps the subscription in the CompositeDisposable, which onCleared
 * disposes.
 */
package com.pelterex.android.presentation.home

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.pelterex.android.domain.livestreaming.LiveStreamingUseCase
import com.pelterex.android.domain.livestreaming.model.LiveStreaming
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandler.genericErrorHandler
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler

import io.reactivex.disposables.CompositeDisposable

class LiveStreamingViewModel(private val liveStreamingUseCase: LiveStreamingUseCase, private val disposable: CompositeDisposable): ViewModel() {
    val liveStreaming = MutableLiveData<Result<LiveStreaming>>()

    init {
        liveStreaming.value = Result.Default()
    }

    fun getLiveStreaming() {
        // Each call overwrites the current value, so a repeated request sets observers back to
        // Loading.
        liveStreaming.value = Result.loading()
        val disposable = liveStreamingUseCase.getLiveStreaming()
            .compose(singleScheduler())
            .subscribe({
                liveStreaming.value = Result.success(it)
            }, {
                genericErrorHandler(it, liveStreaming)
            })

        this.disposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed) disposable.dispose()
    }
}
