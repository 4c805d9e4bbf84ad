/*
 * Declares the news queries that the domain layer exposes. Each returns an RxJava Single, which
 * emits one result or one error per subscription.
 */
package com.pelterex.android.domain.news

import com.pelterex.android.domain.news.model.ColumnDetail
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.domain.news.model.NewsDetail
import com.pelterex.android.domain.news.model.OtherNews
import com.pelterex.android.domain.news.model.Topic
import com.pelterex.android.domain.news.model.TrendingTopic
import io.reactivex.Single

interface NewsUseCase {
    /**
     * Paged queries take a limit and an offset together. The caller advances them to fetch further
     * pages.
     */
    fun getEditorChoiceNews(limit: Int, offset: Int): Single<List<News>>
    fun getHeadlineNews(limit: Int, offset: Int): Single<List<News>>
    fun getPopularNews(limit: Int, offset: Int): Single<List<News>>
    /**
     * Columns are listed as News items. Load a column's full ColumnDetail by its id through
     * getColumnDetail.
     */
    fun getColumn(limit: Int, offset: Int): Single<List<News>>
    fun getHumanityNews(limit: Int, offset: Int): Single<List<News>>
    fun getHumanitarianNews(limit: Int, offset: Int): Single<List<News>>
    /**
     * getOtherNews, getTrendingTopic and getNewsTopics take no paging arguments.
     */
    fun getOtherNews(): Single<List<OtherNews>>
    fun getNewsDetail(newsId: String): Single<NewsDetail>
    fun getColumnDetail(columnId: String): Single<ColumnDetail>
    /**
     * A topic is matched by its slug here but by its id in getNewsCategories.
     */
    fun getNewsByTopic(topicSlug: String, limit: Int, offset: Int): Single<List<News>>
    fun getNewsByCategory(categoryId: String, limit: Int, offset: Int): Single<List<News>>
    fun getNewsCategories(topicId: String, limit: Int, offset: Int): Single<List<NewsCategory>>
    fun getTrendingTopic(): Single<List<TrendingTopic>>
    fun getNewsTopics(): Single<List<Topic>>
}
