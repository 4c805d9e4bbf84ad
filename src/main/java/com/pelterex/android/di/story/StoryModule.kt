/*
 * Wires the story feature for Koin as a chain: a service client built from the shared OkHttpClient
 * feeds the API, repository, use case and view model.
 */
package com.pelterex.android.di.story

import android.arch.lifecycle.ViewModel
import com.pelterex.android.data.story.StoryDataStore
import com.pelterex.android.data.story.StoryRepository
import com.pelterex.android.data.story.remote.StoryApi
import com.pelterex.android.data.story.remote.StoryApiClient
import com.pelterex.android.domain.story.StoryInteractor
import com.pelterex.android.domain.story.StoryUseCase
import com.pelterex.android.di.BASE_URL
import com.pelterex.android.presentation.story.StoryViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import io.reactivex.disposables.CompositeDisposable
import org.koin.dsl.module.module

val storyModule = module {
    // Resolves the base URL String by the BASE_URL name, so a String must be registered under that
    // name.
    single<StoryApiClient> { ApiService.createReactiveService(StoryApiClient::class.java, get<OkHttpClient>(), get<String>(BASE_URL)) }
    single<StoryApi> { StoryApi(get<StoryApiClient>()) }
    single<StoryRepository> { StoryDataStore(get<StoryApi>()) }
    single<StoryUseCase> { StoryInteractor(get<StoryRepository>()) }
    // Unlike the singles above, each request builds a new view model, and bind also registers it
    // as ViewModel.
    factory<StoryViewModel> { StoryViewModel(get<StoryUseCase>(), get<CompositeDisposable>()) } bind ViewModel::class
}
