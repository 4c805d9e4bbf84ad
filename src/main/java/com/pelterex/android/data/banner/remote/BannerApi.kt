/*
 * Delegates to the Retrofit BannerApiClient while implementing that same interface, so callers
 * hold a WebApi and the HTTP call stays in the client.
 */
package com.pelterex.android.data.banner.remote

import com.pelterex.android.data.banner.model.BannerItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

class BannerApi(private val apiClient: BannerApiClient) : WebApi, BannerApiClient {
    override fun getBanner(): Single<Response<ApiResponse<List<BannerItem>>>> {
        return apiClient.getBanner()
    }
}
