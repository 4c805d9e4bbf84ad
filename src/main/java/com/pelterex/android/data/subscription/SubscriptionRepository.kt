/*
 * Repository contract for subscribing an email to the newsletter, reporting only success or
 * failure as a Completable.
 */
package com.pelterex.android.data.subscription

import com.pelterex.android.data.subscription.model.request.SubscribeNewsletterRequest
import com.zenbevex.nucleo.data.BaseRepository
import io.reactivex.Completable

interface SubscriptionRepository : BaseRepository {
    fun postSubscribeNewsletter(subscribeNewsletterRequest: SubscribeNewsletterRequest): Completable
}
