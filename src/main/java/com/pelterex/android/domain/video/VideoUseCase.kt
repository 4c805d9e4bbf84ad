/*
 * Domain contract for fetching all videos as one Single.
 */
package com.pelterex.android.domain.video

import com.pelterex.android.domain.video.model.Video

import io.reactivex.Single

interface VideoUseCase {

    fun getVideo(): Single<List<Video>>

}
