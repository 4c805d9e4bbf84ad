/*
 * Loads videos from the repository and converts each response item into the domain Video model.
 */
package com.pelterex.android.domain.video

import com.pelterex.android.data.video.VideoRepository
import com.pelterex.android.domain.video.model.Video

import io.reactivex.Single

class VideoInteractor(private val repository: VideoRepository) : VideoUseCase {

    /**
     * The mapping keeps order and count, so an empty response gives an empty list.
     */
    override fun getVideo(): Single<List<Video>> = repository.getVideo().map { response ->
        response.map { it.toVideo() }.toMutableList()
    }

}
