/*
 * Loads stories from StoryUseCase for a given limit and offset, and publishes each load as Result
 * states in LiveData: Loading first, then success with the list, or the error handed to
 * genericErrorHandler. getStories reuses the shared story field, while getStoriesLoadMore returns
 * a new LiveData for each call. Every subscription goes into the injected CompositeDisposable,
 * which onCleared disposes.
 */
package com.pelterex.android.presentation.story

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.story.StoryUseCase
import com.pelterex.android.domain.story.model.Story
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandler.genericErrorHandler
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler

import io.reactivex.disposables.CompositeDisposable

class StoryViewModel(
    private val storyUseCase: StoryUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    /**
     * Set to Result.Default in init, so observers get a non-null state before any load starts.
     */
    val story = MutableLiveData<Result<List<Story>>>()

    init {
        story.value = Result.Default()
    }

    fun getStories(pagination: Pagination) {
        story.value = Result.Loading()

        val disposableRemote = storyUseCase.getStory(
            pagination.limit,
            pagination.offset
        ).compose(singleScheduler())
            .subscribe({
                story.value = Result.success(it)
            }, { e ->
                genericErrorHandler(e, story)
            })

        disposable.add(disposableRemote)
    }

    /**
     * Leaves story untouched, so loading a further page does not replace the first page's state
     * held there; the caller must observe the returned LiveData.
     */
    fun getStoriesLoadMore(pagination: Pagination): MutableLiveData<Result<List<Story>>> {
        val data = MutableLiveData<Result<List<Story>>>()
        data.value = Result.Loading()
        val disposableRemote = storyUseCase.getStory(
            pagination.limit,
            pagination.offset
        ).compose(singleScheduler())
            .subscribe({
                data.value = Result.success(it)
            }, { e ->
                genericErrorHandler(e, data)
            })
        disposable.add(disposableRemote)
        return data
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, CompositeDisposable disposes anything added later, so a load started
        // after this is cancelled at once.
        if (!disposable.isDisposed){
            disposable.dispose()
        }
    }
}
