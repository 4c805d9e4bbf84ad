/*
 * Declares the Retrofit endpoint for the home video list, which is delivered as an RxJava Single.
 */
package com.pelterex.android.data.video.remote

import com.pelterex.android.data.video.model.response.VideoItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET

interface VideoApiClient {
    /**
     * The path is resolved against the Retrofit base URL.
     */
    @GET("home/video")
    fun getVideo(): Single<Response<ApiResponse<List<VideoItem>>>>
}
