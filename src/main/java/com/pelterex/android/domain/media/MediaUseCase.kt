/*
 * Domain contract for media: the type list, paged media for one type, public relations entries and
 * one item's download details, each delivered through an RxJava Single.
 */
package com.pelterex.android.domain.media

import com.pelterex.android.domain.media.model.Media
import com.pelterex.android.domain.media.model.MediaType
import com.pelterex.android.domain.media.model.PublicRelations
import io.reactivex.Single

interface MediaUseCase {
    fun getMediaType(): Single<List<MediaType>>
    fun getListMediaType(type: String, offset: Int, limit: Int): Single<List<Media>>
    fun getListPublicRelations():Single<List<PublicRelations>>
    fun getFileUrlDownload(id:String): Single<Media>
}
