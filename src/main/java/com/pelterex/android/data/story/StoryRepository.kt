/*
 * Contract for fetching stories one page at a time, by limit and offset.
 */
package com.pelterex.android.data.story

import com.pelterex.android.data.story.model.StoryItem
import com.zenbevex.nucleo.data.BaseRepository
import io.reactivex.Single

interface StoryRepository : BaseRepository {
    fun getStories(limit: Int, offset: Int): Single<List<StoryItem>>
}
