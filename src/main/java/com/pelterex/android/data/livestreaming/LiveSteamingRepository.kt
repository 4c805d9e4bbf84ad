/*
 * Repository contract that exposes the live-stream list as a single asynchronous result.
 */
package com.pelterex.android.data.livestreaming

import com.pelterex.android.data.livestreaming.model.response.LiveStreamingItem
import com.zenbevex.nucleo.data.BaseRepository
import io.reactivex.Single

interface LiveSteamingRepository : BaseRepository {
    fun getLiveStreaming(): Single<List<LiveStreamingItem>>
}
