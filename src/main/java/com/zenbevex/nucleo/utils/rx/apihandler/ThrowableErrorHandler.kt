/*
 * Extension form of genericErrorHandler, setting liveData to Empty or Failure for this throwable.
 */
@file:JvmName("ThrowableErrorHandler")

package com.zenbevex.nucleo.utils.rx.apihandler

import android.arch.lifecycle.MutableLiveData
import com.zenbevex.nucleo.data.Result

fun <T> Throwable.genericErrorHandler(liveData: MutableLiveData<Result<T>>) = genericErrorHandler(this, liveData)
