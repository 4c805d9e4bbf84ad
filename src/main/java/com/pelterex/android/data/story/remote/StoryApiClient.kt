/*
 * Declares the Retrofit endpoint for paged stories; each call emits one raw response wrapping a
 * list of story items.
 */
package com.pelterex.android.data.story.remote

import com.pelterex.android.data.story.model.StoryItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface StoryApiClient {
    /**
     * Query values are appended to the relative path, so limit 10 and offset 20 request
     * home/story?limit=10&offset=20.
     */
    @GET("home/story")
    fun getStories(@Query("limit") limit: Int, @Query("offset") offset: Int): Single<Response<ApiResponse<List<StoryItem>>>>
}
