/*
 * Retrofit interface for the home/banner endpoint; the raw Response keeps the HTTP status next to
 * the ApiResponse body.
 */
package com.pelterex.android.data.banner.remote

import com.pelterex.android.data.banner.model.BannerItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET

interface BannerApiClient {
    @GET("home/banner")
    fun getBanner(): Single<Response<ApiResponse<List<BannerItem>>>>
}
