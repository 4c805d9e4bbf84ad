/*
 * Declares the read-only contract for news data on top of BaseRepository, whose webService and
 * dbService members the implementation overrides. Each call returns an RxJava Single that emits
 * one list or one detail item, and most list calls page with limit and offset.
 */
package com.pelterex.android.data.news

import com.pelterex.android.data.news.model.response.CategoryItem
import com.pelterex.android.data.news.model.response.ColumnDetailItem
import com.pelterex.android.data.news.model.response.NewsDetailItem
import com.pelterex.android.data.news.model.response.NewsItem
import com.pelterex.android.data.news.model.response.OtherNewsItem
import com.pelterex.android.data.news.model.response.TopicItem
import com.pelterex.android.data.news.model.response.TrendingTopicItem
import com.zenbevex.nucleo.data.BaseRepository

import io.reactivex.Single

interface NewsRepository : BaseRepository {
    fun getHeadlineNews(limit: Int, offset: Int): Single<List<NewsItem>>

    fun getNewsTopics(): Single<List<TopicItem>>

    /**
     * Categories are looked up by topicId, while getNewsByTopic below takes topicSlug, so a caller
     * needs both keys for a topic.
     */
    fun getNewsCategories(
        topicId: String,
        limit: Int,
        offset: Int,
    ): Single<List<CategoryItem>>

    fun getNewsByTopic(
        topicSlug: String,
        limit: Int,
        offset: Int,
    ): Single<List<NewsItem>>

    fun getNewsByCategory(
        categoryId: String,
        limit: Int,
        offset: Int,
    ): Single<List<NewsItem>>

    fun getNewsDetail(newsId: String): Single<NewsDetailItem>

    fun getTrendingTopic(): Single<List<TrendingTopicItem>>

    fun getHumanityNews(
        limit: Int,
        offset: Int,
    ): Single<List<NewsItem>>

    fun getPopularNews(
        limit: Int,
        offset: Int,
    ): Single<List<NewsItem>>

    fun getEditorChoiceNews(
        limit: Int,
        offset: Int,
    ): Single<List<NewsItem>>

    fun getHumanitarianNews(
        limit: Int,
        offset: Int,
    ): Single<List<NewsItem>>

    /**
     * Like getNewsTopics and getTrendingTopic, this call takes no paging arguments, so whatever
     * the endpoint returns arrives in one emission.
     */
    fun getOtherNews(): Single<List<OtherNewsItem>>

    fun getColumn(limit: Int, offset: Int): Single<List<NewsItem>>

    /**
     * Returns one ColumnDetailItem for a columnId, unlike getColumn, which pages lists of
     * NewsItem.
     */
    fun getColumnDetail(columnId: String): Single<ColumnDetailItem>
}
