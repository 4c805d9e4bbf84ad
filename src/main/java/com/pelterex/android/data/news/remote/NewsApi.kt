/*
 * Exposes the news endpoints of NewsApiClient under the WebApi type by forwarding each call to an
 * injected NewsApiClient. Because the class both implements NewsApiClient and holds one, each
 * override passes its arguments through unchanged and returns the client's Single as is. It adds
 * no caching, threading, validation or error mapping, so HTTP status checks and unwrapping of the
 * ApiResponse envelope are left to whoever subscribes.
 */
package com.pelterex.android.data.news.remote

import com.pelterex.android.data.news.model.response.CategoryItem
import com.pelterex.android.data.news.model.response.ColumnDetailItem
import com.pelterex.android.data.news.model.response.NewsDetailItem
import com.pelterex.android.data.news.model.response.NewsItem
import com.pelterex.android.data.news.model.response.OtherNewsItem
import com.pelterex.android.data.news.model.response.TopicItem
import com.pelterex.android.data.news.model.response.TrendingTopicItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

/**
 * The wrapped apiClient is the only state, and every method below hands its work to it.
 */
class NewsApi(private val apiClient: NewsApiClient) : WebApi, NewsApiClient {

    /**
     * Paging values are not checked here, so a zero or negative limit or offset reaches the client
     * exactly as given.
     */
    override fun getNewsByTopic(
        topicSlug: String,
        limit: Int,
        offset: Int
    ): Single<Response<ApiResponse<List<NewsItem>>>> {
        return apiClient.getNewsByTopic(topicSlug, limit, offset)
    }

    override fun getNewsByCategory(
        categoryId: String,
        limit: Int,
        offset: Int
    ): Single<Response<ApiResponse<List<NewsItem>>>> {
        return apiClient.getNewsByCategory(categoryId, limit, offset)
    }

    /**
     * The newsId is forwarded without checks; an empty id still produces a request.
     */
    override fun getNewsDetail(newsId: String): Single<Response<ApiResponse<NewsDetailItem>>> {
        return apiClient.getNewsDetail(newsId)
    }

    /**
     * The topicId argument is what the client sends as the main_category_id query parameter, so
     * categories are fetched per parent topic.
     */
    override fun getNewsCategories(
        topicId: String,
        limit: Int,
        offset: Int
    ): Single<Response<ApiResponse<List<CategoryItem>>>> {
        return apiClient.getNewsCategories(topicId, limit, offset)
    }

    /**
     * Takes no arguments, so every call asks for the same full topic list with no paging.
     */
    override fun getNewsTopics(): Single<Response<ApiResponse<List<TopicItem>>>> {
        return apiClient.getNewsTopics()
    }

    override fun getHumanityNews(limit: Int, offset: Int): Single<Response<ApiResponse<List<NewsItem>>>> {
        return apiClient.getHumanityNews(limit, offset)
    }

    override fun getTrendingTopic(): Single<Response<ApiResponse<List<TrendingTopicItem>>>> {
        return apiClient.getTrendingTopic()
    }

    override fun getHeadlineNews(limit: Int, offset: Int): Single<Response<ApiResponse<List<NewsItem>>>> {
        return apiClient.getHeadlineNews(limit, offset)
    }

    override fun getPopularNews(limit: Int, offset: Int): Single<Response<ApiResponse<List<NewsItem>>>> {
        return apiClient.getPopularNews(limit, offset)
    }

    override fun getEditorChoiceNews(limit: Int, offset: Int): Single<Response<ApiResponse<List<NewsItem>>>> {
        return apiClient.getEditorChoiceNews(limit, offset)
    }

    override fun getColumn(limit: Int, offset: Int): Single<Response<ApiResponse<List<NewsItem>>>> {
        return apiClient.getColumn(limit, offset)
    }

    override fun getHumanitarianNews(limit: Int, offset: Int): Single<Response<ApiResponse<List<NewsItem>>>> {
        return apiClient.getHumanitarianNews(limit, offset)
    }

    /**
     * Returns OtherNewsItem rather than NewsItem and has no limit or offset, unlike the other home
     * feeds above.
     */
    override fun getOtherNews(): Single<Response<ApiResponse<List<OtherNewsItem>>>> {
        return apiClient.getOtherNews()
    }

    override fun getColumnDetail(columnId: String): Single<Response<ApiResponse<ColumnDetailItem>>> {
        return apiClient.getColumnDetail(columnId)
    }
}
