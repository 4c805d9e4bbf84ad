/*
 * Implements newsletter subscription by posting the request through the web API and reducing the
 * reply to completion or error.
 */
package com.pelterex.android.data.subscription

import com.pelterex.android.data.subscription.model.request.SubscribeNewsletterRequest
import com.pelterex.android.data.subscription.remote.SubscriptionApi
import com.zenbevex.nucleo.utils.rx.operators.singleApiError
import io.reactivex.Completable

class SubscriptionDataStore(override val webService: SubscriptionApi) : SubscriptionRepository {
    /**
     * Nothing? admits only null, so this repository has no database source.
     */
    override val dbService: Nothing? = null

    /**
     * The lifted Single's success value is dropped by ignoreElement, so callers see only
     * completion or the error.
     */
    override fun postSubscribeNewsletter(subscribeNewsletterRequest: SubscribeNewsletterRequest): Completable =
            webService.postSubscribeNewsletter(
                    subscribeNewsletterRequest
            )
                    .lift(singleApiError())
                    .ignoreElement()
}
