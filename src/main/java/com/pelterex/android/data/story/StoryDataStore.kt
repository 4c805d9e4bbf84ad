/*
 * Loads one page of stories from the web API and unwraps the reply into a plain list; there is no
 * database source.
 */
package com.pelterex.android.data.story

import com.pelterex.android.data.story.model.StoryItem
import com.pelterex.android.data.story.remote.StoryApi
import com.zenbevex.nucleo.utils.rx.operators.singleApiError
import io.reactivex.Single

class StoryDataStore(api: StoryApi) : StoryRepository {
    override val webService: StoryApi = api
    override val dbService: Nothing? = null

    override fun getStories(limit: Int, offset: Int): Single<List<StoryItem>> {
        // The lifted operator runs before map, which then keeps only the data payload of the
        // reply.
        return webService.getStories(limit = limit, offset = offset)
            .lift(singleApiError())
            .map { it.data }
    }
}
