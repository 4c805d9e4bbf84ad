/*
 * Wraps the Retrofit subscription client behind the WebApi type and forwards each subscribe call
 * to it unchanged, returning the same raw response Single.
 */
package com.pelterex.android.data.subscription.remote

import com.pelterex.android.data.subscription.model.request.SubscribeNewsletterRequest
import com.zenbevex.nucleo.data.WebApi

class SubscriptionApi(private val apiClient: SubscriptionApiClient) : WebApi, SubscriptionApiClient {
    override fun postSubscribeNewsletter(subscribeNewsletterRequest: SubscribeNewsletterRequest) =
            apiClient.postSubscribeNewsletter(subscribeNewsletterRequest)
}
