/*
 * Factory functions that each build one of the four response-checking operators with a new Gson
 * instance per call.
 */
package com.zenbevex.nucleo.utils.rx.operators

import com.google.gson.Gson

fun <T : Any> observableApiError() = ObservableApiErrorOperator<T>(Gson())

fun <T : Any> singleApiError() = SingleApiErrorOperator<T>(Gson())

fun <T : Any> flowableApiError() = FlowableApiErrorOperator<T>(Gson())

fun <T : Any> maybeApiError() = MaybeApiErrorOperator<T>(Gson())
