package com.zenbevex.nucleo.utils.rx.operators

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.zenbevex.nucleo.data.model.ApiError
import com.zenbevex.nucleo.utils.exception.ApiException
import com.zenbevex.nucleo.utils.exception.ResponseException
import io.reactivex.ObservableOperator
import io.reactivex.Observer
import io.reactivex.observers.DisposableObserver
import java.io.IOException
import retrofit2.Response

/**
 * Lifts an Observable of Retrofit responses into an Observable of bodies. Failed or empty
 * responses are mapped to errors.
 */
class ObservableApiErrorOperator<T : Any>(private val gson: Gson) :
    ObservableOperator<T, Response<T>> {

    override fun apply(observer: Observer<in T>): Observer<in Response<T>> {
        return object : DisposableObserver<Response<T>>() {

            // Hands this observer to downstream so it can dispose the upstream
            override fun onStart() {
                observer.onSubscribe(this)
            }

            // Not after an error this operator sent (it disposed the upstream then).
            override fun onComplete() {
                if (!isDisposed) observer.onComplete()
            }

            override fun onNext(response: Response<T>) {

                if (response.isSuccessful) {
                    // A 204 response has no body to emit, so downstream gets an ApiException
                    // instead.
                    if (response.code() == 204) {
                        dispose()
                        val error = ApiError(204, "Data Empty", "No Content")
                        observer.onError(ApiException(apiError = error, response = response))
                    } else {
                        // Each successful response emits its body; the upstream's end completes.
                        observer.onNext(response.body()!!)
                    }
                } else {
                    dispose()
                    // For a non-2xx response, the error body is parsed as ApiError. An IOException
                    // while reading, or a body that is empty or not JSON, falls back to a
                    // ResponseException without parsed details.
                    try {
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

            override fun onError(e: Throwable) {
                observer.onError(e)
            }
        }
    }
}
