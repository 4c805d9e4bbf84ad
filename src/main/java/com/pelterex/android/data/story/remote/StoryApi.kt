/*
 * Forwards story page requests unchanged to the wrapped client, exposing it as a WebApi.
 */
package com.pelterex.android.data.story.remote

import com.zenbevex.nucleo.data.WebApi

class StoryApi(val apiClient: StoryApiClient) : WebApi, StoryApiClient {
    override fun getStories(limit: Int, offset: Int) = apiClient.getStories(limit, offset)
}
