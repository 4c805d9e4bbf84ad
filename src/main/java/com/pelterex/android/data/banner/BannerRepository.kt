/*
 * Contract for fetching the banner list as one asynchronous result, on top of BaseRepository.
 */
package com.pelterex.android.data.banner

import com.pelterex.android.data.banner.model.BannerItem
import com.zenbevex.nucleo.data.BaseRepository
import io.reactivex.Single

interface BannerRepository : BaseRepository {
    fun getBanner(): Single<List<BannerItem>>
}
