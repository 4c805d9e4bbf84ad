@file:JvmName("GenericErrorHandler")

package com.zenbevex.nucleo.utils.rx.apihandler

import android.arch.lifecycle.MutableLiveData
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.exception.ApiException

/**
 * A 204 (no content) becomes Result.Empty; any other error a Result.Failure with the API's message
 * when it sent one.
 */
fun <T> genericErrorHandler(error: Throwable, liveData: MutableLiveData<Result<T>>) {
    liveData.value = when {
        error is ApiException && error.apiError.code == 204 -> Result.Empty()
        error is ApiException -> Result.Failure(error, error.apiError.message ?: error.message)
        else -> Result.Failure(error, error.message)
    }
}
