/*
 * Retrofit declaration of the home/live-streaming GET endpoint, whose body is an ApiResponse
 * holding the list of stream items.
 */
package com.pelterex.android.data.livestreaming.remote

import com.pelterex.android.data.livestreaming.model.response.LiveStreamingItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET

interface LiveStreamingApiClient {

    @GET("home/live-streaming")
    fun getLiveStreaming(): Single<Response<ApiResponse<List<LiveStreamingItem>>>>

}
