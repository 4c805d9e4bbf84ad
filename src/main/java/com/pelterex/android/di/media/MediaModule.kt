/*
 * Registers a Koin module that wires the media layers as singletons, each get() resolving the
 * layer bound before it: API client, API wrapper, repository, use case, then a view model.
 */
package com.pelterex.android.di.media

import com.pelterex.android.data.media.MediaDataStore
import com.pelterex.android.data.media.MediaRepository
import com.pelterex.android.data.media.remote.MediaApi
import com.pelterex.android.data.media.remote.MediaApiClient
import com.pelterex.android.domain.media.MediaInteractor
import com.pelterex.android.domain.media.MediaUseCase
import com.pelterex.android.di.BASE_URL
import com.pelterex.android.presentation.media.MediaViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

val mediaModule = module {

    // Both an OkHttpClient and a String qualified by BASE_URL must be bound in the Koin graph
    // before this resolves.
    single { ApiService.createReactiveService(MediaApiClient::class.java, get<OkHttpClient>(), get<String>(BASE_URL)) }

    single { MediaApi(get()) }

    single<MediaRepository> { MediaDataStore(get()) }

    single<MediaUseCase> { MediaInteractor(get()) }

    // Unlike the singles above, the view model is created for each owning component.
    viewModel { MediaViewModel(get(), get()) }
}
