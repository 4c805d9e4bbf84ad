/*
 * Declares the Retrofit POST for newsletter subscription; the request object is sent as the body
 * and the reply arrives as a Single of the raw response.
 */
package com.pelterex.android.data.subscription.remote

import com.pelterex.android.data.subscription.model.request.SubscribeNewsletterRequest
import com.pelterex.android.data.subscription.model.response.SubscribeNewsletterItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SubscriptionApiClient {
    @POST("subscribe-email")
    fun postSubscribeNewsletter(@Body subscribeNewsletterRequest: SubscribeNewsletterRequest): Single<Response<ApiResponse<SubscribeNewsletterItem>>>
}
