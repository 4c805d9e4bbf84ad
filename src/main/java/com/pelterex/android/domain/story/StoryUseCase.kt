/*
 * Contract for loading one page of stories by limit and offset as a Single result.
 */
package com.pelterex.android.domain.story

import com.pelterex.android.domain.story.model.Story
import io.reactivex.Single

interface StoryUseCase {
    fun getStory(limit: Int, offset: Int): Single<List<Story>>
}
