package com.zenbevex.nucleo.utils.rx.operators

import com.google.gson.Gson
import com.zenbevex.nucleo.data.model.ApiError
import com.zenbevex.nucleo.utils.exception.ApiException
import com.zenbevex.nucleo.utils.exception.ResponseException
import io.reactivex.FlowableOperator
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import retrofit2.Response
import java.io.IOException

/**
 * Lifts a Flowable of Retrofit responses into a Flowable of bodies, as the other operators do.
 */
class FlowableApiErrorOperator<T : Any>(private val gson: Gson) : FlowableOperator<T, Response<T>> {

    override fun apply(subscriber: Subscriber<in T>): Subscriber<in Response<T>> {
        return object : Subscriber<Response<T>> {
            override fun onSubscribe(s: Subscription) {
                subscriber.onSubscribe(s)
            }

            override fun onNext(response: Response<T>) {
                if (response.isSuccessful) {
                    if (response.code() == 204) {
                        val error = ApiError(204, "Data Empty", "No Content")
                        subscriber.onError(ApiException(apiError = error, response = response))
                    } else {
                        subscriber.onNext(response.body()!!)
                    }
                } else {
                    try {
                        val error = gson.fromJson(response.errorBody()!!.string(), ApiError::class.java)
                        subscriber.onError(ApiException(apiError = error, response = response))
                    } catch (e: IOException) {
                        subscriber.onError(ResponseException(response))
                    }
                }
            }

            override fun onError(t: Throwable) {
                subscriber.onError(t)
            }

            override fun onComplete() {
                subscriber.onComplete()
            }
        }
    }
}
