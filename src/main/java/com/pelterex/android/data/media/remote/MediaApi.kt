/*
 * Wraps a MediaApiClient and exposes the same four calls, each passing its arguments unchanged to
 * the injected client and returning that client's Single as is, so no request runs until a caller
 * subscribes.
 */
package com.pelterex.android.data.media.remote

import com.pelterex.android.data.media.model.response.MediaItem
import com.pelterex.android.data.media.model.response.MediaTypeItem
import com.pelterex.android.data.media.model.response.PublicRelationsItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

/**
 * Since it both implements and wraps MediaApiClient, it can stand in wherever that interface is
 * expected.
 */
class MediaApi(private val apiClient: MediaApiClient) : WebApi, MediaApiClient {
    override fun getMediaType(): Single<Response<ApiResponse<List<MediaTypeItem>>>> {
        return apiClient.getMediaType()
    }

    /**
     * No range check is made on offset or limit here.
     */
    override fun getListMediaType(type: String, offset: Int, limit: Int): Single<Response<ApiResponse<List<MediaItem>>>> {
        return apiClient.getListMediaType(type, offset, limit)
    }

    override fun getListPublicRelations(): Single<Response<ApiResponse<List<PublicRelationsItem>>>> {
        return apiClient.getListPublicRelations()
    }

    override fun getFileUrlDownload(id: String): Single<Response<ApiResponse<MediaItem>>> {
        return apiClient.getFileUrlDownload(id)
    }

}
