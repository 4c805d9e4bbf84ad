/*
 * Registers the video feature's objects with Koin, from the reactive API client through VideoApi,
 * the repository and the use case to the view model, with each constructor argument resolved by
 * type through get().
 */
package com.pelterex.android.di.video

import android.arch.lifecycle.ViewModel
import com.pelterex.android.data.video.VideoDataStore
import com.pelterex.android.data.video.VideoRepository
import com.pelterex.android.data.video.remote.VideoApi
import com.pelterex.android.data.video.remote.VideoApiClient
import com.pelterex.android.domain.video.VideoInteractor
import com.pelterex.android.domain.video.VideoUseCase
import com.pelterex.android.di.BASE_URL
import com.pelterex.android.presentation.home.VideoViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.dsl.module.module

val videoModule = module {

    // Created once; the base URL comes from the definition named BASE_URL rather than by type.
    single {
        ApiService.createReactiveService(
            VideoApiClient::class.java,
            get(),
            baseUrl = get(BASE_URL)
        )
    }

    single {
        VideoApi(get())
    }

    single<VideoRepository> {
        // Registered under VideoRepository, so get() calls asking for the interface resolve to it.
        VideoDataStore(get())
    }

    single<VideoUseCase> {
        VideoInteractor(get())
    }

    // A new view model per request; bind also registers it as ViewModel.
    factory {
        VideoViewModel(
            get(),
            get()
        )
    } bind ViewModel::class


}
