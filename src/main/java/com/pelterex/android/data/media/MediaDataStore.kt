/*
 * Serves media data only from the remote API: each call forwards to MediaApi, passes the response
 * through the singleApiError operator, then unwraps its data field as the Single's value.
 */
package com.pelterex.android.data.media

import com.pelterex.android.data.media.model.response.MediaItem
import com.pelterex.android.data.media.model.response.MediaTypeItem
import com.pelterex.android.data.media.model.response.PublicRelationsItem
import com.pelterex.android.data.media.remote.MediaApi
import com.zenbevex.nucleo.utils.rx.operators.singleApiError
import io.reactivex.Single

class MediaDataStore(api: MediaApi) : MediaRepository {
    /**
     * Typed Nothing?, so it can only ever hold null; no local store backs this repository.
     */
    override val dbService: Nothing? = null
    override val webService: MediaApi = api

    /**
     * The operator is lifted before map, so it sees the raw response envelope rather than the
     * unwrapped list.
     */
    override fun getMediaType(): Single<List<MediaTypeItem>> =
        webService.getMediaType().lift(singleApiError()).map { it.data }

    override fun getListMediaType(
        type: String,
        offset: Int,
        limit: Int
    ): Single<List<MediaItem>> =
        webService.getListMediaType(type, offset, limit).lift(singleApiError()).map { it.data }

    override fun getListPublicRelations(): Single<List<PublicRelationsItem>> =
        webService.getListPublicRelations().lift(singleApiError()).map { it.data }

    override fun getFileUrlDownload(id: String): Single<MediaItem> =
        webService.getFileUrlDownload(id).lift(singleApiError()).map { it.data }
}
