/*
 * Domain contract for fetching one live stream, delivered through an RxJava Single.
 */
package com.pelterex.android.domain.livestreaming

import com.pelterex.android.domain.livestreaming.model.LiveStreaming
import io.reactivex.Single

interface LiveStreamingUseCase {
    fun getLiveStreaming(): Single<LiveStreaming>
}
