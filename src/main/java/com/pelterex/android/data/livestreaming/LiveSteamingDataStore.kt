/*
 * Remote-only repository for live-stream items: it fetches through LiveStreamingApi, passes the
 * response through singleApiError, then emits only the data list.
 */
package com.pelterex.android.data.livestreaming

import com.pelterex.android.data.livestreaming.model.response.LiveStreamingItem
import com.pelterex.android.data.livestreaming.remote.LiveStreamingApi
import com.zenbevex.nucleo.utils.rx.operators.singleApiError
import io.reactivex.Single

class LiveSteamingDataStore(override val webService: LiveStreamingApi) :
    LiveSteamingRepository {

    /**
     * No local store backs this repository.
     */
    override val dbService: Void? = null

    override fun getLiveStreaming(): Single<List<LiveStreamingItem>> {
        return webService.getLiveStreaming()
            .lift(singleApiError())
            .map { it.data }
    }
}
