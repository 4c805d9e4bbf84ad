/*
 * Turns a Single of Retrofit responses into a Single of response bodies. apply returns an observer
 * that passes the Disposable and upstream errors straight through, and checks the response in
 * onSuccess. A 2xx code other than 204 yields the body, and 204 yields an ApiException built on a
 * fixed ApiError. A non-2xx code yields an ApiException from the parsed error body, or a
 * ResponseException.
 */
package com.zenbevex.nucleo.utils.rx.operators

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.zenbevex.nucleo.data.model.ApiError
import com.zenbevex.nucleo.utils.exception.ApiException
import com.zenbevex.nucleo.utils.exception.ResponseException
import io.reactivex.SingleObserver
import io.reactivex.SingleOperator
import io.reactivex.disposables.Disposable
import java.io.IOException
import retrofit2.Response

class SingleApiErrorOperator<T : Any>(private val gson: Gson) :
    SingleOperator<T, Response<T>> {

    override fun apply(observer: SingleObserver<in T>): SingleObserver<in Response<T>> {
        return object : SingleObserver<Response<T>> {

            override fun onSuccess(response: Response<T>) {

                if (response.isSuccessful) {
                    // Retrofit counts 204 as successful, so a response with code 204 still becomes
                    // an error here rather than a success without a body.
                    if (response.code() == 204) {
                        val error = ApiError(204, "Data Empty", "No Content")
                        observer.onError(ApiException(apiError = error, response = response))
                    } else {
                        observer.onSuccess(response.body()!!)
                    }
                } else {
                    try {
                        // The error body is parsed into ApiError. An IOException while reading it, or
                        // a body that is empty or not JSON, yields a ResponseException wrapping the response instead.
                        val error = gson.fromJson(response.errorBody()!!.string(), ApiError::class.java)
                                ?: throw JsonParseException("empty error body")
                        observer.onError(ApiException(apiError = error, response = response))
                    } catch (e: IOException) {
                        observer.onError(ResponseException(response = response))
                    } catch (e: JsonParseException) {
                        observer.onError(ResponseException(response = response))
                    }
                }
            }

            /**
             * Passing the upstream Disposable on lets downstream dispose the upstream directly.
             */
            override fun onSubscribe(d: Disposable) {
                observer.onSubscribe(d)
            }

            override fun onError(e: Throwable) {
                observer.onError(e)
            }
        }
    }
}
