/*
 * Thin WebApi wrapper that forwards the live-stream request to the injected Retrofit client
 * unchanged. It keeps the raw Response, so callers can check the HTTP status themselves.
 */
package com.pelterex.android.data.livestreaming.remote

import com.pelterex.android.data.livestreaming.model.response.LiveStreamingItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

class LiveStreamingApi(private val apiClient: LiveStreamingApiClient) : WebApi,
    LiveStreamingApiClient {

    override fun getLiveStreaming(): Single<Response<ApiResponse<List<LiveStreamingItem>>>> {
        return apiClient.getLiveStreaming()
    }

}
