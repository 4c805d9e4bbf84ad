/*
 * Registers a Koin module that wires the gallery chain from a reactive HTTP client through API,
 * repository and use case to the view model.
 */
package com.pelterex.android.di.gallery

import com.pelterex.android.data.gallery.GalleryDataStore
import com.pelterex.android.data.gallery.GalleryRepository
import com.pelterex.android.data.gallery.remote.GalleryApi
import com.pelterex.android.data.gallery.remote.GalleryApiClient
import com.pelterex.android.domain.gallery.GalleryInteractor
import com.pelterex.android.domain.gallery.GalleryUseCase
import com.pelterex.android.di.BASE_URL
import com.pelterex.android.presentation.gallery.GalleryViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

val galleryModule = module {
    // The OkHttpClient and the BASE_URL-qualified value are resolved from other definitions, since
    // this module declares neither.
    single { ApiService.createReactiveService(GalleryApiClient::class.java, get<OkHttpClient>(), get(BASE_URL)) }
    single { GalleryApi(get()) }
    // Bound under the GalleryRepository type so the get() on the next line can resolve it.
    single<GalleryRepository> { GalleryDataStore(get()) }
    single<GalleryUseCase> { GalleryInteractor(get()) }
    viewModel { GalleryViewModel(get(), get()) }
}
