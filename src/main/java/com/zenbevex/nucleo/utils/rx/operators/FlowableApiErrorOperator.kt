/*
 * RxJava operator, applied with Flowable.lift, for streams of Retrofit responses. A successful
 * response other than 204 passes its body downstream. A 204 or non-2xx response ends the stream
 * with an ApiException carrying a synthesized or parsed ApiError, or with a ResponseException when
 * the error body cannot be read or parsed. After such an error the operator cancels upstream and
 * ignores later signals, so downstream sees a single terminal event.
 */
package com.zenbevex.nucleo.utils.rx.operators

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.zenbevex.nucleo.data.model.ApiError
import com.zenbevex.nucleo.utils.exception.ApiException
import com.zenbevex.nucleo.utils.exception.ResponseException
import io.reactivex.FlowableOperator
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.io.IOException
import retrofit2.Response

/**
 * Lifts a Flowable of Retrofit responses into a Flowable of bodies, as the other operators do.
 */
class FlowableApiErrorOperator<T : Any>(private val gson: Gson) : FlowableOperator<T, Response<T>> {

    override fun apply(subscriber: Subscriber<in T>): Subscriber<in Response<T>> {
        return object : Subscriber<Response<T>> {
            private lateinit var upstream: Subscription
            // Set once this operator has sent an error: the upstream is cancelled and its later events dropped.
            private var done = false

            override fun onSubscribe(s: Subscription) {
                upstream = s
                // The subscription is handed straight to downstream, so requests and cancels reach
                // upstream unchanged; each response gives at most one onNext, which keeps the
                // request counts right.
                subscriber.onSubscribe(s)
            }

            private fun fail(e: Throwable) {
                done = true
                upstream.cancel()
                subscriber.onError(e)
            }

            override fun onNext(response: Response<T>) {
                if (done) return
                if (response.isSuccessful) {
                    if (response.code() == 204) {
                        val error = ApiError(204, "Data Empty", "No Content")
                        fail(ApiException(apiError = error, response = response))
                    } else {
                        subscriber.onNext(response.body()!!)
                    }
                } else {
                    try {
                        // string() reads the whole error body; a body that parses to nothing makes
                        // fromJson return null, which is turned into a JsonParseException and
                        // handled by the catch below.
                        val error = gson.fromJson(response.errorBody()!!.string(), ApiError::class.java)
                                ?: throw JsonParseException("empty error body")
                        fail(ApiException(apiError = error, response = response))
                    } catch (e: IOException) {
                        fail(ResponseException(response))
                    } catch (e: JsonParseException) {
                        fail(ResponseException(response))
                    }
                }
            }

            override fun onError(t: Throwable) {
                if (!done) subscriber.onError(t)
            }

            override fun onComplete() {
                if (!done) subscriber.onComplete()
            }
        }
    }
}
