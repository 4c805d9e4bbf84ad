/*
 * Repository contract exposing the full video list as one asynchronous emission.
 */
package com.pelterex.android.data.video

import com.pelterex.android.data.video.model.response.VideoItem
import com.zenbevex.nucleo.data.BaseRepository
import io.reactivex.Single

interface VideoRepository : BaseRepository {
    fun getVideo(): Single<List<VideoItem>>
}
