/*
 * Fetches banners from the repository and converts each item to the domain Banner model with
 * toBanner.
 */
package com.pelterex.android.domain.banner

import com.pelterex.android.data.banner.BannerRepository
import com.pelterex.android.domain.banner.model.Banner
import io.reactivex.Single

class BannerInteractor(private val repository: BannerRepository) : BannerUseCase {

    /**
     * Item order from the repository is kept, and the result is a mutable list exposed as a
     * read-only List.
     */
    override fun getBanner(): Single<List<Banner>> = repository.getBanner()
        .map { it.map { bannerItem ->  bannerItem.toBanner() }.toMutableList() }
}
