/*
 * Posts a newsletter subscription for an email through SubscriptionUseCase and reports the outcome
 * in subscribeNewsletter. The call is a Completable, so success carries only Unit. Errors go to
 * genericErrorHandler with the same LiveData, and the subscription is held in the
 * CompositeDisposable that onCleared disposes.
 */
package com.pelterex.android.presentation.home

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.pelterex.android.domain.subscription.SubscriptionUseCase
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandler.genericErrorHandler
import com.zenbevex.nucleo.utils.rx.transformers.completableScheduler

import io.reactivex.disposables.CompositeDisposable

class SubscriptionViewModel(private val subscriptionUseCase: SubscriptionUseCase, private val disposable: CompositeDisposable): ViewModel() {
    val subscribeNewsletter = MutableLiveData<Result<Unit>>()

    init {
        subscribeNewsletter.value = Result.Default()
    }

    /**
     * The email is passed on unchanged, and no format check happens here.
     */
    fun postSubscribeNewsletter(email: String) {
        subscribeNewsletter.value = Result.Loading()
        val disposable = subscriptionUseCase.postSubscribeNewsletter(email)
            .compose(completableScheduler())
            .subscribe({
                subscribeNewsletter.value = Result.success(Unit)
            }, {
                genericErrorHandler(it, subscribeNewsletter)
            })
        this.disposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed) disposable.dispose()
    }
}
