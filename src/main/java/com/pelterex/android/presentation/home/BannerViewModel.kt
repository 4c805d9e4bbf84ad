/*
 * Fetches banners through BannerUseCase and publishes the request state in the banner LiveData,
 * which moves from Default to Loading and then to success or the handled error. Each subscription
 * is kept in the CompositeDisposable so that onCleared can dispose it.
 */
package com.pelterex.android.presentation.home

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.pelterex.android.domain.banner.BannerUseCase
import com.pelterex.android.domain.banner.model.Banner
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandler.genericErrorHandler
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler

import io.reactivex.disposables.CompositeDisposable

class BannerViewModel(private val bannerUseCase: BannerUseCase, private val disposable: CompositeDisposable) : ViewModel() {

    val banner = MutableLiveData<Result<List<Banner>>>()

    init {
        banner.value = Result.Default()
    }

    fun getBanner() {
        banner.value = Result.Loading()
        val disposable = bannerUseCase.getBanner()
           .compose(singleScheduler())
           .subscribe({
               banner.value = Result.success(it)
           }, {
               genericErrorHandler(it, banner)
           })
        this.disposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Unlike clear(), dispose() leaves the container disposed, so anything added later is
        // disposed at once.
        if (!disposable.isDisposed) disposable.dispose()
    }
}
