/*
 * Supplies the video list from the web API alone, since dbService is always null.
 */
package com.pelterex.android.data.video

import com.pelterex.android.data.video.model.response.VideoItem
import com.pelterex.android.data.video.remote.VideoApi
import com.zenbevex.nucleo.utils.rx.operators.singleApiError
import io.reactivex.Single

class VideoDataStore(override val webService: VideoApi) : VideoRepository {
    override val dbService: Nothing? = null

    /**
     * The response passes through the library's singleApiError operator before its data field
     * becomes the emitted list.
     */
    override fun getVideo(): Single<List<VideoItem>> =
            webService.getVideo()
                    .lift(singleApiError())
                    .map { it.data }
}
