/*
 * Implements NewsRepository by forwarding each call to the injected NewsApi and unwrapping its
 * reply. Every method follows the same pipeline: the API's Single goes through the
 * singleApiError() operator and is then mapped to the response's data field, so callers receive
 * only the payload. Ids and paging arguments pass through unchanged, and, as dbService shows, no
 * local storage is involved.
 */
package com.pelterex.android.data.news

import com.pelterex.android.data.news.model.response.CategoryItem
import com.pelterex.android.data.news.model.response.ColumnDetailItem
import com.pelterex.android.data.news.model.response.NewsDetailItem
import com.pelterex.android.data.news.model.response.NewsItem
import com.pelterex.android.data.news.model.response.OtherNewsItem
import com.pelterex.android.data.news.model.response.TopicItem
import com.pelterex.android.data.news.model.response.TrendingTopicItem
import com.pelterex.android.data.news.remote.NewsApi
import com.zenbevex.nucleo.utils.rx.operators.singleApiError

import io.reactivex.Single

/**
 * Holds no state besides the NewsApi from the constructor, and each method builds a new Single per
 * call.
 */
class NewsDataStore(api: NewsApi) : NewsRepository {

    /**
     * Exposes the constructor's NewsApi as the BaseRepository web service; every method below
     * reads through this property.
     */
    override val webService: NewsApi = api

    /**
     * The Void? type admits only null, so this getter can return nothing else, and it marks that
     * this repository has no database side.
     */
    override val dbService: Void? get() = null

    /**
     * lift comes before map so that singleApiError() acts on the whole response wrapper; mapping
     * first would hand it only the data field. For example, limit 10 and offset 20 reach the API
     * as given, and the Single emits that page's list.
     */
    override fun getHeadlineNews(limit: Int, offset: Int): Single<List<NewsItem>> =
        webService.getHeadlineNews(limit, offset)
            .lift(singleApiError())
            .map { it.data }

    override fun getNewsTopics(): Single<List<TopicItem>> =
        webService.getNewsTopics()
            .lift(singleApiError())
            .map { it.data }

    override fun getNewsCategories(topicId: String, limit: Int, offset: Int): Single<List<CategoryItem>> =
        webService.getNewsCategories(topicId, limit, offset)
            .lift(singleApiError())
            .map { it.data }

    override fun getNewsByTopic(topicSlug: String, limit: Int, offset: Int): Single<List<NewsItem>> =
        webService.getNewsByTopic(topicSlug, limit, offset)
            .lift(singleApiError())
            .map { it.data }

    override fun getNewsByCategory(categoryId: String, limit: Int, offset: Int): Single<List<NewsItem>> =
        webService.getNewsByCategory(categoryId, limit, offset)
            .lift(singleApiError())
            .map { it.data }

    /**
     * Emits one NewsDetailItem rather than a list, but keeps the same lift-then-map order.
     */
    override fun getNewsDetail(newsId: String): Single<NewsDetailItem> =
        webService.getNewsDetail(newsId)
            .lift(singleApiError())
            .map { it.data }

    override fun getTrendingTopic(): Single<List<TrendingTopicItem>> =
        webService.getTrendingTopic()
            .lift(singleApiError())
            .map { it.data }

    override fun getHumanityNews(limit: Int, offset: Int): Single<List<NewsItem>> =
        webService.getHumanityNews(limit, offset)
            .lift(singleApiError())
            .map { it.data }

    override fun getPopularNews(limit: Int, offset: Int): Single<List<NewsItem>> =
        webService.getPopularNews(limit, offset)
            .lift(singleApiError())
            .map { it.data }

    override fun getEditorChoiceNews(limit: Int, offset: Int): Single<List<NewsItem>> =
        webService.getEditorChoiceNews(limit, offset)
            .lift(singleApiError())
            .map { it.data }

    override fun getHumanitarianNews(limit: Int, offset: Int): Single<List<NewsItem>> =
        webService.getHumanitarianNews(limit, offset)
            .lift(singleApiError())
            .map { it.data }

    override fun getOtherNews(): Single<List<OtherNewsItem>> =
        webService.getOtherNews()
            .lift(singleApiError())
            .map { it.data }

    override fun getColumn(limit: Int, offset: Int): Single<List<NewsItem>> =
        webService.getColumn(limit, offset)
            .lift(singleApiError())
            .map { it.data }

    override fun getColumnDetail(columnId: String): Single<ColumnDetailItem> =
        webService.getColumnDetail(columnId)
            .lift(singleApiError())
            .map { it.data }
}
