/*
 * Registers the news feature with Koin as a chain in which each layer is built from the one below
 * it: client, API, repository, use case, then view model.
 */
package com.pelterex.android.di.news

import android.arch.lifecycle.ViewModel
import com.pelterex.android.data.news.NewsDataStore
import com.pelterex.android.data.news.NewsRepository
import com.pelterex.android.data.news.remote.NewsApi
import com.pelterex.android.data.news.remote.NewsApiClient
import com.pelterex.android.domain.news.NewsInteractor
import com.pelterex.android.domain.news.NewsUseCase
import com.pelterex.android.di.BASE_URL
import com.pelterex.android.presentation.NewsViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.dsl.module.module

val newsModule = module {
    // The last argument is looked up under the BASE_URL name rather than by type.
    single { ApiService.createReactiveService(NewsApiClient::class.java, get(), get(BASE_URL)) }
    single { NewsApi(get()) }
    single<NewsRepository> { NewsDataStore(get()) }
    single<NewsUseCase> { NewsInteractor(get()) }

    // Factory creates a new view model on each lookup, unlike the shared singletons above; bind
    // also registers it under ViewModel.
    factory { NewsViewModel(get(), get()) } bind ViewModel::class
}
