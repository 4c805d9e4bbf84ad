/*
 * Wires the search feature into Koin as a chain in which each definition receives the previous
 * one: reactive API client, SearchApi, repository, use case, view model.
 */
package com.pelterex.android.di.search

import android.arch.lifecycle.ViewModel
import com.pelterex.android.data.search.SearchDataStore
import com.pelterex.android.data.search.SearchRepository
import com.pelterex.android.data.search.remote.SearchApi
import com.pelterex.android.data.search.remote.SearchApiClient
import com.pelterex.android.domain.search.SearchInteractor
import com.pelterex.android.domain.search.SearchUseCase
import com.pelterex.android.di.BASE_URL
import com.pelterex.android.presentation.search.SearchViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.module

val searchModule : () -> ModuleDefinition = module {

    single {
        // OkHttpClient and the String named BASE_URL come from the container, so a loaded module
        // must define both.
        ApiService.createReactiveService(
            SearchApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(BASE_URL)
        )
    }

    single { SearchApi(get()) }

    single<SearchRepository> { SearchDataStore(get()) }

    single<SearchUseCase> { SearchInteractor(get()) }

    // factory gives each request a new view model, unlike the shared singles above; bind also
    // exposes it as ViewModel.
    factory { SearchViewModel(get<SearchUseCase>() , get<CompositeDisposable>()) } bind ViewModel::class

}
