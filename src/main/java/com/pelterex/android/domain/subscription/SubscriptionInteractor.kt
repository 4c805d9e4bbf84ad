/*
 * Wraps an email address in a newsletter request and sends it through the repository, returning
 * the repository's Completable as is.
 */
package com.pelterex.android.domain.subscription

import com.pelterex.android.data.subscription.SubscriptionRepository
import com.pelterex.android.data.subscription.model.request.SubscribeNewsletterRequest

import io.reactivex.Completable

class SubscriptionInteractor(private val repository: SubscriptionRepository) : SubscriptionUseCase {

    override fun postSubscribeNewsletter(email: String): Completable {
        val body = SubscribeNewsletterRequest(
            email = email
        )

        // The email is passed through without validation.
        return repository.postSubscribeNewsletter(body)
    }

}
