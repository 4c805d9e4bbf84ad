/*
 * Wraps a NewsRepository behind the NewsUseCase interface. Each method forwards its arguments
 * unchanged to the matching repository call, then converts the emitted entities to domain models
 * inside the Single's map step. The conversion runs only when the repository's Single succeeds. An
 * error from the repository skips map and reaches the subscriber unchanged. The class holds no
 * state besides the repository, so calls may be made in any order.
 */
package com.pelterex.android.domain.news

import com.pelterex.android.data.news.NewsRepository
import com.pelterex.android.domain.news.model.ColumnDetail
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.domain.news.model.NewsDetail
import com.pelterex.android.domain.news.model.OtherNews
import com.pelterex.android.domain.news.model.Topic
import com.pelterex.android.domain.news.model.TrendingTopic

import io.reactivex.Single

/**
 * The repository is the only data source. Nothing is cached here, so every call goes to the
 * repository.
 */
class NewsInteractor(private val repository: NewsRepository) : NewsUseCase {

    /**
     * limit and offset are not checked here, so zero or negative values reach the repository as
     * given. An empty list from the repository maps to an empty list.
     */
    override fun getNewsCategories(
        topicId: String,
        limit: Int,
        offset: Int
    ): Single<List<NewsCategory>> =
        repository.getNewsCategories(topicId, limit, offset)
            .map { it.map { entity -> entity.toNewsCategory() } }

    override fun getNewsByTopic(topicSlug: String, limit: Int, offset: Int): Single<List<News>> =
        repository.getNewsByTopic(topicSlug, limit, offset)
            .map { it.map { entity -> entity.toNews() } }

    override fun getNewsByCategory(categoryId: String, limit: Int, offset: Int): Single<List<News>> =
        repository.getNewsByCategory(categoryId, limit, offset)
            .map { it.map { entity -> entity.toNews() } }

    /**
     * A single entity is converted with toNewsDetail, not a list, so there is no per-item mapping.
     */
    override fun getNewsDetail(newsId: String): Single<NewsDetail> =
        repository.getNewsDetail(newsId)
            .map { it.toNewsDetail() }

    override fun getNewsTopics(): Single<List<Topic>> =
        repository.getNewsTopics()
            .map { it.map { entity -> entity.toTopic() } }

    /**
     * toMutableList makes a new mutable copy of the mapped list, but the declared type stays List.
     * Callers therefore see a read-only type unless they cast.
     */
    override fun getHeadlineNews(limit: Int, offset: Int): Single<List<News>> =
        repository.getHeadlineNews(limit, offset)
            .map { it.map { news -> news.toNews() }.toMutableList() }

    override fun getTrendingTopic(): Single<List<TrendingTopic>> =
        repository.getTrendingTopic()
            .map { it.map { item -> item.toTrendingTopic() }.toMutableList() }

    override fun getHumanityNews(limit: Int, offset: Int): Single<List<News>> =
        repository.getHumanityNews(limit, offset)
            .map { it.map { news -> news.toNews() }.toMutableList() }

    override fun getPopularNews(limit: Int, offset: Int): Single<List<News>> =
        repository.getPopularNews(limit, offset)
            .map { it.map { news -> news.toNews() }.toMutableList() }

    override fun getEditorChoiceNews(limit: Int, offset: Int): Single<List<News>> =
        repository.getEditorChoiceNews(limit, offset)
            .map { it.map { news -> news.toNews() }.toMutableList() }

    override fun getColumn(limit: Int, offset: Int): Single<List<News>> =
        repository.getColumn(limit, offset)
            .map { it.map { news -> news.toNews() }.toMutableList() }

    override fun getHumanitarianNews(limit: Int, offset: Int): Single<List<News>> =
        repository.getHumanitarianNews(limit, offset)
            .map { it.map { news -> news.toNews() }.toMutableList() }

    /**
     * This call has no limit or offset, so the whole repository result is mapped in one pass.
     */
    override fun getOtherNews(): Single<List<OtherNews>> =
        repository.getOtherNews()
            .map { it.map { item -> item.toOtherNews() }.toMutableList() }

    /**
     * Converts the single emitted entity with toColumnDetail, the same way getNewsDetail does.
     */
    override fun getColumnDetail(columnId: String): Single<ColumnDetail> =
        repository.getColumnDetail(columnId)
            .map { it.toColumnDetail() }
}
