/*
 * Declares the domain contract for loading banners as one asynchronous result.
 */
package com.pelterex.android.domain.banner

import com.pelterex.android.domain.banner.model.Banner
import io.reactivex.Single

interface BannerUseCase {
    fun getBanner(): Single<List<Banner>>
}
