/*
 * Koin wiring for banners, where each definition gets its input from the one before. A reactive
 * client built by ApiService feeds BannerApi, which backs the BannerDataStore repository.
 * BannerInteractor wraps that repository, and BannerViewModel uses it. All of these are singletons
 * except the view model.
 */
package com.pelterex.android.di.banner

import android.arch.lifecycle.ViewModel
import com.pelterex.android.data.banner.BannerDataStore
import com.pelterex.android.data.banner.BannerRepository
import com.pelterex.android.data.banner.remote.BannerApi
import com.pelterex.android.data.banner.remote.BannerApiClient
import com.pelterex.android.domain.banner.BannerInteractor
import com.pelterex.android.domain.banner.BannerUseCase
import com.pelterex.android.di.BASE_URL
import com.pelterex.android.presentation.home.BannerViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.dsl.module.module

val bannerModule = module {
    single {
        // Needs an OkHttpClient and the string named BASE_URL to be defined elsewhere; Koin cannot
        // build this client if either is missing.
        ApiService.createReactiveService(
            BannerApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(BASE_URL)
        )
    }

    single {
        BannerApi(
            get()
        )
    }

    single<BannerRepository> {
        BannerDataStore(
            get<BannerApi>()
        )
    }

    single<BannerUseCase> {
        BannerInteractor(
            get()
        )
    }

    // A factory gives each request a fresh view model; bind also lets it be resolved as ViewModel.
    factory {
        BannerViewModel(
            get(),
            get<CompositeDisposable>()
        )
    }.bind(ViewModel::class)
}
