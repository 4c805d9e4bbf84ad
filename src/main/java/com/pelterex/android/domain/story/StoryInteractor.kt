/*
 * Adapts repository story pages into domain Story lists for the use case.
 */
package com.pelterex.android.domain.story

import com.pelterex.android.data.story.StoryRepository
import com.pelterex.android.data.story.model.StoryItem
import com.pelterex.android.domain.story.model.Story
import io.reactivex.Single

class StoryInteractor(private val repository: StoryRepository) : StoryUseCase {
    /**
     * The outer map acts on the Single's emitted list, and the inner map converts each StoryItem
     * in order.
     */
    override fun getStory(limit: Int, offset: Int): Single<List<Story>> =
        repository.getStories(limit, offset).map { stories -> stories.map(StoryItem::toStory) }
}
