/*
 * Declares the media queries the data layer offers, each returned as an RxJava Single that emits
 * one value or one error; MediaDataStore implements it from the network.
 */
package com.pelterex.android.data.media

import com.pelterex.android.data.media.model.response.MediaItem
import com.pelterex.android.data.media.model.response.MediaTypeItem
import com.pelterex.android.data.media.model.response.PublicRelationsItem
import com.zenbevex.nucleo.data.BaseRepository
import io.reactivex.Single

interface MediaRepository : BaseRepository {
    fun getMediaType(): Single<List<MediaTypeItem>>
    fun getListMediaType(type: String, offset: Int, limit: Int): Single<List<MediaItem>>
    fun getListPublicRelations(): Single<List<PublicRelationsItem>>
    fun getFileUrlDownload(id: String): Single<MediaItem>
}
