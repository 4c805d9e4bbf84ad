/*
 * Turns a Maybe of Retrofit responses into a Maybe of response bodies, reporting unwanted HTTP
 * outcomes as errors. apply wraps the downstream observer in one that forwards subscription, empty
 * completion and upstream errors as they are, and rewrites only onSuccess. A 2xx response other
 * than 204 gives its body, and a 204 gives an ApiException. A non-2xx response gives an
 * ApiException built from the parsed error body, or a ResponseException.
 */
package com.zenbevex.nucleo.utils.rx.operators

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.zenbevex.nucleo.data.model.ApiError
import com.zenbevex.nucleo.utils.exception.ApiException
import com.zenbevex.nucleo.utils.exception.ResponseException
import io.reactivex.MaybeObserver
import io.reactivex.MaybeOperator
import io.reactivex.disposables.Disposable
import java.io.IOException
import retrofit2.Response

class MaybeApiErrorOperator<T : Any>(private val gson: Gson) :
    MaybeOperator<T, Response<T>> {
    override fun apply(observer: MaybeObserver<in T>): MaybeObserver<in Response<T>> {
        return object : MaybeObserver<Response<T>> {
            /**
             * An upstream that completes without a response completes downstream too, with nothing
             * to check.
             */
            override fun onComplete() {
                observer.onComplete()
            }

            override fun onSuccess(response: Response<T>) {

                if (response.isSuccessful) {
                    // Retrofit treats 204 as successful, so it is caught inside this branch: a 204
                    // reply reaches downstream as an ApiException carrying ApiError(204, ...),
                    // never as a success.
                    if (response.code() == 204) {
                        val error = ApiError(204, "Data Empty", "No Content")
                        observer.onError(ApiException(apiError = error, response = response))
                    } else {
                        observer.onSuccess(response.body()!!)
                    }
                } else {
                    try {
                        // For a non-2xx response, the error body is parsed as ApiError. If reading
                        // it throws IOException, or the body is empty or not JSON, a ResponseException
                        // wrapping the raw response is sent instead.
                        val error = gson.fromJson(response.errorBody()!!.string(), ApiError::class.java)
                                ?: throw JsonParseException("empty error body")
                        observer.onError(ApiException(apiError = error, response = response))
                    } catch (e: IOException) {
                        observer.onError(ResponseException(response))
                    } catch (e: JsonParseException) {
                        observer.onError(ResponseException(response))
                    }
                }
            }

            override fun onSubscribe(d: Disposable) {
                observer.onSubscribe(d)
            }

            override fun onError(e: Throwable) {
                observer.onError(e)
            }
        }
    }
}
