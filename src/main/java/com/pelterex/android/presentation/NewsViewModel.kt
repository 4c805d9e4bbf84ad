/*
 * Exposes news lists and details from NewsUseCase to the UI as LiveData fields that hold Result
 * states. Each fetch method sets its target to Loading, subscribes to a use-case stream composed
 * with singleScheduler, and writes the success value or passes the error to genericErrorHandler.
 * Every subscription goes into the shared CompositeDisposable, which onCleared disposes. Paged
 * data comes in two forms: one method writes the shared field, and a LoadMore variant returns a
 * fresh LiveData on each call. This way, a later page does not replace the first page held in the
 * field.
 */
package com.pelterex.android.presentation

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.news.NewsUseCase
import com.pelterex.android.domain.news.model.ColumnDetail
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.domain.news.model.NewsDetail
import com.pelterex.android.domain.news.model.OtherNews
import com.pelterex.android.domain.news.model.Topic
import com.pelterex.android.domain.news.model.TrendingTopic
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandler.genericErrorHandler
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler

import io.reactivex.disposables.CompositeDisposable

/**
 * The CompositeDisposable comes from outside, but this class disposes it in onCleared. Any other
 * holder of the same instance loses its subscriptions at that moment too.
 */
class NewsViewModel(
        private val newsUseCase: NewsUseCase,
        private val disposable: CompositeDisposable
) : ViewModel() {

    /**
     * All fields are public MutableLiveData, so observers can also write them. Each field holds
     * the latest Result of its own fetch method only.
     */
    val headlineNews: MutableLiveData<Result<List<News>>> = MutableLiveData()
    val trendingTopic: MutableLiveData<Result<List<TrendingTopic>>> = MutableLiveData()
    val humanityNews: MutableLiveData<Result<List<News>>> = MutableLiveData()
    val popularNews: MutableLiveData<Result<List<News>>> = MutableLiveData()
    val editorChoiceNews: MutableLiveData<Result<List<News>>> = MutableLiveData()
    val column: MutableLiveData<Result<List<News>>> = MutableLiveData()
    val humanitarianNews: MutableLiveData<Result<List<News>>> = MutableLiveData()
    val otherNews: MutableLiveData<Result<List<OtherNews>>> = MutableLiveData()
    val topic: MutableLiveData<Result<List<Topic>>> = MutableLiveData()
    val category: MutableLiveData<Result<List<NewsCategory>>> = MutableLiveData()
    val newsByTopic: MutableLiveData<Result<List<News>>> = MutableLiveData()
    val newsByCategory: MutableLiveData<Result<List<News>>> = MutableLiveData()
    val newsDetail: MutableLiveData<Result<NewsDetail>> = MutableLiveData()
    val columnDetail: MutableLiveData<Result<ColumnDetail>> = MutableLiveData()

    /**
     * Seeding Default means an observer attached before any fetch gets a defined non-null state
     * instead of no emission. The fetch methods then move each field through Loading to success or
     * error.
     */
    init {
        headlineNews.value = Result.Default()
        trendingTopic.value = Result.Default()
        humanityNews.value = Result.Default()
        popularNews.value = Result.Default()
        editorChoiceNews.value = Result.Default()
        column.value = Result.Default()
        humanitarianNews.value = Result.Default()
        otherNews.value = Result.Default()
        topic.value = Result.Default()
        category.value = Result.Default()
        newsByTopic.value = Result.Default()
        newsByCategory.value = Result.Default()
        newsDetail.value = Result.Default()
        columnDetail.value = Result.Default()
    }

    /**
     * The pagination limit and offset are forwarded unchanged. For example, limit 10 and offset 20
     * request getHeadlineNews(10, 20). Calling this again before the first call finishes keeps
     * both subscriptions alive, and whichever delivers last decides the field's value.
     */
    fun getHeadlineNews(pagination: Pagination) {
        // Loading is set before subscribing. If the stream emitted synchronously, setting Loading
        // afterwards would overwrite the delivered result. Assigning value directly requires this
        // call to be made on the main thread.
        headlineNews.value = Result.Loading()
        val disp = newsUseCase.getHeadlineNews(pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    // value (not postValue) is used here, so this callback must run on the main
                    // thread for LiveData to accept it.
                    headlineNews.value = Result.success(it)
                }, {
                    // The throwable and this same LiveData go to genericErrorHandler, so whatever
                    // state it writes lands on the field observers already watch.
                    genericErrorHandler(it, headlineNews)
                })
        // Registering the subscription lets onCleared cancel it, so no result is written into a
        // ViewModel that has been cleared.
        disposable.add(disp)
    }

    fun getTrendingTopic() {
        trendingTopic.value = Result.Loading()
        val disp = newsUseCase.getTrendingTopic()
                .compose(singleScheduler())
                .subscribe({
                    trendingTopic.value = Result.success(it)
                }, {
                    genericErrorHandler(it, trendingTopic)
                })
        disposable.add(disp)
    }

    fun getHumanityNews(pagination: Pagination) {
        humanityNews.value = Result.Loading()
        val disp = newsUseCase.getHumanityNews(pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    humanityNews.value = Result.success(it)
                }, {
                    genericErrorHandler(it, humanityNews)
                })
        disposable.add(disp)
    }

    /**
     * This calls the same use-case method as getHumanityNews but leaves humanityNews untouched.
     * The caller must observe the returned instance, because the ViewModel keeps no reference to
     * it outside the subscription callbacks.
     */
    fun getHumanityNewsLoadMore(pagination: Pagination): MutableLiveData<Result<List<News>>> {
        val newsLiveData: MutableLiveData<Result<List<News>>> = MutableLiveData()
        // The new LiveData starts at Loading rather than Default, so its first observed value
        // already reflects the request in flight.
        newsLiveData.value = Result.Loading()
        val disp = newsUseCase.getHumanityNews(pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    newsLiveData.value = Result.success(it)
                }, {
                    genericErrorHandler(it, newsLiveData)
                })
        disposable.add(disp)
        // The LiveData is returned before the request completes. Observers attached later still
        // receive the latest value, whether that is Loading or the final result.
        return newsLiveData
    }

    /**
     * Same flow as getHeadlineNews, with results written to popularNews.
     */
    fun getPopularNews(pagination: Pagination) {
        popularNews.value = Result.Loading()
        val disp = newsUseCase.getPopularNews(pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    popularNews.value = Result.success(it)
                }, {
                    genericErrorHandler(it, popularNews)
                })
        disposable.add(disp)
    }

    /**
     * Same flow, filling editorChoiceNews from getEditorChoiceNews.
     */
    fun getEditorChoiceNews(pagination: Pagination) {
        editorChoiceNews.value = Result.Loading()
        val disp = newsUseCase.getEditorChoiceNews(pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    editorChoiceNews.value = Result.success(it)
                }, {
                    genericErrorHandler(it, editorChoiceNews)
                })
        disposable.add(disp)
    }

    /**
     * Writes into the field named column, using the use-case method getColumn.
     */
    fun getColumns(pagination: Pagination) {
        column.value = Result.Loading()
        val disp = newsUseCase.getColumn(pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    column.value = Result.success(it)
                }, {
                    genericErrorHandler(it, column)
                })
        disposable.add(disp)
    }

    /**
     * This is the per-call counterpart of getColumns. Each page gets its own LiveData, so pages
     * already shown through column are not replaced.
     */
    fun getColumnsLoadMore(pagination: Pagination):MutableLiveData<Result<List<News>>> {
        val newsLiveData: MutableLiveData<Result<List<News>>> = MutableLiveData()
        newsLiveData.value = Result.Loading()
        val disp = newsUseCase.getColumn(pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    newsLiveData.value = Result.success(it)
                }, {
                    genericErrorHandler(it, newsLiveData)
                })
        disposable.add(disp)
        return newsLiveData
    }

    /**
     * Fills humanitarianNews from getHumanitarianNews. Note that the method name is spelled
     * differently from both.
     */
    fun getHumaitarianNews(pagination: Pagination) {
        humanitarianNews.value = Result.Loading()
        val disp = newsUseCase.getHumanitarianNews(pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    humanitarianNews.value = Result.success(it)
                }, {
                    genericErrorHandler(it, humanitarianNews)
                })
        disposable.add(disp)
    }

    /**
     * Returns a new LiveData per page for the humanitarian list and leaves humanitarianNews as it
     * is.
     */
    fun getHumanitarianNewsLoadMore(pagination: Pagination):MutableLiveData<Result<List<News>>> {
        val newsLiveData: MutableLiveData<Result<List<News>>> = MutableLiveData()
        newsLiveData.value = Result.Loading()
        val disp = newsUseCase.getHumanitarianNews(pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    newsLiveData.value = Result.success(it)
                }, {
                    genericErrorHandler(it, newsLiveData)
                })
        disposable.add(disp)
        return newsLiveData
    }

    /**
     * Not paged: the use case is called with no arguments, and the whole result replaces
     * otherNews.
     */
    fun getOtherNews() {
        otherNews.value = Result.Loading()
        val disp = newsUseCase.getOtherNews()
                .compose(singleScheduler())
                .subscribe({
                    otherNews.value = Result.success(it)
                }, {
                    genericErrorHandler(it, otherNews)
                })
        disposable.add(disp)
    }

    /**
     * Not paged. The result is a list of Topic written to topic, not a list of News.
     */
    fun getNewsTopics() {
        topic.value = Result.Loading()
        val disp = newsUseCase.getNewsTopics()
                .compose(singleScheduler())
                .subscribe({
                    topic.value = Result.success(it)
                }, {
                    genericErrorHandler(it, topic)
                })
        disposable.add(disp)
    }

    /**
     * Categories are requested by topicId together with limit and offset, and the result goes into
     * category.
     */
    fun getNewsCategories(topicId: String, pagination: Pagination) {
        category.value = Result.Loading()
        val disp = newsUseCase.getNewsCategories(topicId, pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    category.value = Result.success(it)
                }, {
                    genericErrorHandler(it, category)
                })
        disposable.add(disp)
    }

    /**
     * This is the paged counterpart returning its own LiveData typed for NewsCategory. The topicId
     * must match the one used for the first page, or the pages mix different topics.
     */
    fun getNewsCategoriesLoadMore(topicId: String, pagination: Pagination):MutableLiveData<Result<List<NewsCategory>>> {
        val newsCategoryLiveData: MutableLiveData<Result<List<NewsCategory>>> = MutableLiveData()
        newsCategoryLiveData.value = Result.Loading()
        val disp = newsUseCase.getNewsCategories(topicId, pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    newsCategoryLiveData.value = Result.success(it)
                }, {
                    genericErrorHandler(it, newsCategoryLiveData)
                })
        disposable.add(disp)
        return newsCategoryLiveData
    }

    /**
     * News for a topic is looked up by topicSlug, while categories use topicId. The two keys are
     * passed to different use-case methods and are not interchangeable here.
     */
    fun getNewsByTopic(topicSlug: String, pagination: Pagination) {
        newsByTopic.value = Result.Loading()
        val disp = newsUseCase.getNewsByTopic(topicSlug, pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    newsByTopic.value = Result.success(it)
                }, {
                    genericErrorHandler(it, newsByTopic)
                })
        disposable.add(disp)
    }

    /**
     * Each call returns a separate LiveData, so several pages can be in flight at once without
     * overwriting one another.
     */
    fun getNewsByTopicLoadMore(topicSlug: String, pagination: Pagination):MutableLiveData<Result<List<News>>> {
        val newsLiveData: MutableLiveData<Result<List<News>>> = MutableLiveData()
        newsLiveData.value = Result.Loading()
        val disp = newsUseCase.getNewsByTopic(topicSlug, pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    newsLiveData.value = Result.success(it)
                }, {
                    genericErrorHandler(it, newsLiveData)
                })
        disposable.add(disp)
        return newsLiveData
    }

    /**
     * Requests news for one categoryId with the given limit and offset and writes the result into
     * newsByCategory.
     */
    fun getNewsByCategory(categoryId: String, pagination: Pagination) {
        newsByCategory.value = Result.Loading()
        val disp = newsUseCase.getNewsByCategory(categoryId, pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    newsByCategory.value = Result.success(it)
                }, {
                    genericErrorHandler(it, newsByCategory)
                })
        disposable.add(disp)
    }

    /**
     * This is the per-page variant for category news. Only the returned instance receives this
     * page's result.
     */
    fun getNewsByCategoryLoadMore(categoryId: String, pagination: Pagination):MutableLiveData<Result<List<News>>> {
        val newsLiveData: MutableLiveData<Result<List<News>>> = MutableLiveData()
        newsLiveData.value = Result.Loading()
        val disp = newsUseCase.getNewsByCategory(categoryId, pagination.limit, pagination.offset)
                .compose(singleScheduler())
                .subscribe({
                    newsLiveData.value = Result.success(it)
                }, {
                    genericErrorHandler(it, newsLiveData)
                })
        disposable.add(disp)
        return newsLiveData
    }

    /**
     * Not paged. A single NewsDetail for newsId replaces newsDetail, so asking for two ids in a
     * row leaves whichever result arrives last.
     */
    fun getNewsDetail(newsId: String) {
        newsDetail.value = Result.Loading()
        val disp = newsUseCase.getNewsDetail(newsId)
                .compose(singleScheduler())
                .subscribe({
                    newsDetail.value = Result.success(it)
                }, {
                    genericErrorHandler(it, newsDetail)
                })
        disposable.add(disp)
    }

    /**
     * Same single-item flow as getNewsDetail, keyed by columnId and filling columnDetail.
     */
    fun getColumnDetail(columnId: String) {
        columnDetail.value = Result.Loading()
        val disp = newsUseCase.getColumnDetail(columnId)
                .compose(singleScheduler())
                .subscribe({
                    columnDetail.value = Result.success(it)
                }, {
                    genericErrorHandler(it, columnDetail)
                })
        disposable.add(disp)
    }


    /**
     * Clearing happens once, when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed) {
            // dispose, unlike clear, also disposes anything added afterwards at once. So a fetch
            // method called after this point subscribes and is cancelled immediately, and its
            // LiveData stays at Loading.
            disposable.dispose()
        }
    }
}
