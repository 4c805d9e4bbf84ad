/*
 * Declares the news REST endpoints as a Retrofit interface, where each method becomes an HTTP GET
 * on a relative path resolved against the Retrofit base URL. Arguments become query parameters or
 * URL path segments through the @Query and @Path annotations. Each method returns
 * Single<Response<...>>, so with the RxJava adapter a non-2xx reply arrives as a Response value
 * instead of an error. Only I/O or conversion failures end the Single with an error. Callers must
 * inspect the status and the ApiResponse envelope themselves.
 */
package com.pelterex.android.data.news.remote

import com.pelterex.android.data.news.model.response.CategoryItem
import com.pelterex.android.data.news.model.response.ColumnDetailItem
import com.pelterex.android.data.news.model.response.NewsDetailItem
import com.pelterex.android.data.news.model.response.NewsItem
import com.pelterex.android.data.news.model.response.OtherNewsItem
import com.pelterex.android.data.news.model.response.TopicItem
import com.pelterex.android.data.news.model.response.TrendingTopicItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface NewsApiClient {
    /**
     * This method and getNewsByCategory share the "news" path and differ only in whether slug or
     * sub_category_id is sent as the filter.
     */
    @GET("news")
    fun getNewsByTopic(
        @Query(value = "slug") topicSlug: String,
        @Query(value = "limit") limit: Int,
        @Query(value = "offset") offset: Int
    ): Single<Response<ApiResponse<List<NewsItem>>>>

    @GET("news")
    fun getNewsByCategory(
        @Query(value = "sub_category_id") categoryId: String,
        @Query(value = "limit") limit: Int,
        @Query(value = "offset") offset: Int
    ): Single<Response<ApiResponse<List<NewsItem>>>>

    /**
     * Retrofit substitutes newsId into the path and URL-encodes it, so a value containing "/"
     * cannot add extra path segments.
     */
    @GET("news/{newsId}/detail")
    fun getNewsDetail(
        @Path(value = "newsId") newsId: String
    ): Single<Response<ApiResponse<NewsDetailItem>>>

    /**
     * The parameter named topicId is sent as main_category_id. The reply holds sub-categories,
     * typed here as CategoryItem.
     */
    @GET("news/sub-categories")
    fun getNewsCategories(
        @Query(value = "main_category_id") topicId: String,
        @Query(value = "limit") limit: Int,
        @Query(value = "offset") offset: Int
    ): Single<Response<ApiResponse<List<CategoryItem>>>>

    /**
     * The "categories" path yields TopicItem, meaning top-level categories are what this code
     * calls topics.
     */
    @GET("news/categories")
    fun getNewsTopics(): Single<Response<ApiResponse<List<TopicItem>>>>

    /**
     * This path is "humanity-news", which is a separate endpoint from "humanitarian-news" below.
     */
    @GET("home/humanity-news")
    fun getHumanityNews(
        @Query(value = "limit") limit: Int,
        @Query(value = "offset") offset: Int
    ): Single<Response<ApiResponse<List<NewsItem>>>>

    @GET("home/trending")
    fun getTrendingTopic(): Single<Response<ApiResponse<List<TrendingTopicItem>>>>

    @GET("home/headline-news")
    fun getHeadlineNews(
        @Query(value = "limit") limit: Int,
        @Query(value = "offset") offset: Int
    ): Single<Response<ApiResponse<List<NewsItem>>>>

    @GET("home/popular-news")
    fun getPopularNews(
        @Query(value = "limit") limit: Int,
        @Query(value = "offset") offset: Int
    ): Single<Response<ApiResponse<List<NewsItem>>>>

    @GET("home/editor-choice-news")
    fun getEditorChoiceNews(
        @Query(value = "limit") limit: Int,
        @Query(value = "offset") offset: Int
    ): Single<Response<ApiResponse<List<NewsItem>>>>

    /**
     * Column list entries are typed as NewsItem. Their detail is fetched through the separate
     * column path at the end.
     */
    @GET("home/column")
    fun getColumn(
        @Query(value = "limit") limit: Int,
        @Query(value = "offset") offset: Int
    ): Single<Response<ApiResponse<List<NewsItem>>>>

    @GET("home/humanitarian-news")
    fun getHumanitarianNews(
        @Query(value = "limit") limit: Int,
        @Query(value = "offset") offset: Int
    ): Single<Response<ApiResponse<List<NewsItem>>>>

    @GET("home/other-news")
    fun getOtherNews(): Single<Response<ApiResponse<List<OtherNewsItem>>>>

    /**
     * This path sits under "column" rather than "news", and columnId is URL-encoded into the path
     * like newsId above.
     */
    @GET("column/{columnId}/detail")
    fun getColumnDetail(
        @Path(value = "columnId") columnId: String
    ): Single<Response<ApiResponse<ColumnDetailItem>>>
}
