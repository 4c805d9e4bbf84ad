/*
 * Reduces the repository's list of live streams to a single domain LiveStreaming made from its
 * first entry.
 */
package com.pelterex.android.domain.livestreaming

import com.pelterex.android.data.livestreaming.LiveSteamingRepository
import com.pelterex.android.domain.livestreaming.model.LiveStreaming
import io.reactivex.Single

class LiveStreamingInteractor(private val repository: LiveSteamingRepository) : LiveStreamingUseCase {
    override fun getLiveStreaming(): Single<LiveStreaming> =
        repository.getLiveStreaming().map { live ->
            live.map { it.toLiveStreaming() }.first()
        }
}
