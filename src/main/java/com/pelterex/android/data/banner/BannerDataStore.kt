/*
 * Network-only BannerRepository: the Retrofit response passes through the singleApiError operator
 * and is then mapped to its data list.
 */
package com.pelterex.android.data.banner

import com.pelterex.android.data.banner.model.BannerItem
import com.pelterex.android.data.banner.remote.BannerApi
import com.zenbevex.nucleo.utils.rx.operators.singleApiError
import io.reactivex.Single

class BannerDataStore(api: BannerApi) : BannerRepository {
    /**
     * No local store is used.
     */
    override val dbService: Nothing? = null
    override val webService: BannerApi = api

    override fun getBanner(): Single<List<BannerItem>> {
        return webService.getBanner()
                .lift(singleApiError())
                .map { it.data }

    }
}
