/*
 * Domain contract for subscribing an email address to the newsletter.
 */
package com.pelterex.android.domain.subscription

import io.reactivex.Completable

interface SubscriptionUseCase {

    fun postSubscribeNewsletter(email: String): Completable

}
