/*
 * Registers the live-streaming dependencies with Koin. A reactive client built by ApiService from
 * the shared OkHttpClient and the BASE_URL string backs the API, repository, use case and view
 * model definitions, each resolving its constructor argument with get().
 */
package com.pelterex.android.di.livestreaming

import android.arch.lifecycle.ViewModel
import com.pelterex.android.data.livestreaming.LiveSteamingDataStore
import com.pelterex.android.data.livestreaming.LiveSteamingRepository
import com.pelterex.android.data.livestreaming.remote.LiveStreamingApi
import com.pelterex.android.data.livestreaming.remote.LiveStreamingApiClient
import com.pelterex.android.domain.livestreaming.LiveStreamingInteractor
import com.pelterex.android.domain.livestreaming.LiveStreamingUseCase
import com.pelterex.android.di.BASE_URL
import com.pelterex.android.presentation.home.LiveStreamingViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.dsl.module.module

val liveSteamingModule = module {


    single<LiveStreamingApiClient> {
        // BASE_URL is passed as the definition name, so the String is looked up by that name
        // rather than by type alone.
        ApiService.createReactiveService(
                LiveStreamingApiClient::class.java,
                get<OkHttpClient>(),
                get<String>(BASE_URL)
        )
    }

    single<LiveStreamingApi> {
        LiveStreamingApi(get())
    }

    single<LiveSteamingRepository> {
        LiveSteamingDataStore(get())
    }

    single<LiveStreamingUseCase> {
        LiveStreamingInteractor(get())
    }


    // A factory gives a new view model on every request, and the bind also makes it resolvable as
    // ViewModel.
    factory<LiveStreamingViewModel> {
        LiveStreamingViewModel(get(), get<CompositeDisposable>())
    } bind ViewModel::class
}
