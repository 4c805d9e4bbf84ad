/*
 * Wraps the declared video endpoint in a class that also implements WebApi, and passes every call
 * straight to the injected client.
 */
package com.pelterex.android.data.video.remote

import com.pelterex.android.data.video.model.response.VideoItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

class VideoApi(private val apiClient: VideoApiClient) : WebApi, VideoApiClient {

    /**
     * Returns the client's Single unchanged, so callers still get the raw HTTP Response around the
     * ApiResponse body.
     */
    override fun getVideo(): Single<Response<ApiResponse<List<VideoItem>>>> {
        return apiClient.getVideo()
    }
}
