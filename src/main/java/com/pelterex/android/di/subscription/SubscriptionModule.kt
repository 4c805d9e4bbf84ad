/*
 * Declares the subscription feature's Koin bindings: the API client feeds the API, then the
 * repository, the use case, and finally a new view model per request.
 */
package com.pelterex.android.di.subscription

import android.arch.lifecycle.ViewModel

import com.pelterex.android.data.subscription.SubscriptionDataStore
import com.pelterex.android.data.subscription.SubscriptionRepository
import com.pelterex.android.data.subscription.remote.SubscriptionApi
import com.pelterex.android.data.subscription.remote.SubscriptionApiClient
import com.pelterex.android.domain.subscription.SubscriptionInteractor
import com.pelterex.android.domain.subscription.SubscriptionUseCase
import com.pelterex.android.di.BASE_URL
import com.pelterex.android.presentation.home.SubscriptionViewModel
import com.zenbevex.nucleo.data.libs.ApiService

import org.koin.dsl.module.module

val subscriptionModule = module {
  // The base URL comes from the definition registered under the BASE_URL name; the other argument
  // is resolved by type from loaded modules.
  single<SubscriptionApiClient> { ApiService.createReactiveService(SubscriptionApiClient::class.java, get(), get(BASE_URL)) }
  single { SubscriptionApi(get()) }
  // Registered under the interface type, so requests for SubscriptionRepository share this one
  // store.
  single<SubscriptionRepository> { SubscriptionDataStore(get()) }
  single<SubscriptionUseCase> {
    SubscriptionInteractor(get())
  }
  // Registered as a factory and bound to ViewModel so it can be resolved as a view model
  factory { SubscriptionViewModel(get(), get()) } bind ViewModel::class
}
