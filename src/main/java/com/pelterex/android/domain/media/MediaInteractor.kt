/*
 * Converts repository data into domain models. Each method forwards its arguments unchanged to the
 * matching repository call and maps what it emits, element by element for lists, keeping their
 * order and size.
 */
package com.pelterex.android.domain.media

import com.pelterex.android.data.media.MediaRepository
import com.pelterex.android.domain.media.model.Media
import com.pelterex.android.domain.media.model.MediaType
import com.pelterex.android.domain.media.model.PublicRelations
import io.reactivex.Single

class MediaInteractor(private val repository: MediaRepository) : MediaUseCase {
    override fun getMediaType(): Single<List<MediaType>> = repository.getMediaType().map { list ->
        list.map { it.toMediaType() }
    }

    /**
     * The offset and limit go straight to the repository, so any paging bounds are whatever it
     * enforces.
     */
    override fun getListMediaType(type: String, offset: Int, limit: Int): Single<List<Media>> =
        repository.getListMediaType(type, offset, limit).map { list ->
            list.map { it.toMedia() }
        }

    override fun getListPublicRelations(): Single<List<PublicRelations>> =
        repository.getListPublicRelations().map { list ->
            list.map { it.toPublicRelations() }
        }

    /**
     * Maps one repository record to a single Media; repository failures reach callers as errors on
     * the Single.
     */
    override fun getFileUrlDownload(id: String): Single<Media> =
        repository.getFileUrlDownload(id).map { it.toMedia() }
}
