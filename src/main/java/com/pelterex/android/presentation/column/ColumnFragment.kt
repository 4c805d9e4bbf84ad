/*
 * Shows column news in two lists: the first two items of the first page go to a horizontal strip
 * inside the app bar, and the rest go to a vertical list that pages endlessly. The first page
 * comes from initObserver, and pull-to-refresh clears the vertical list and calls initObserver
 * again. Later pages come from the adapter's load-more callbacks through afterLoadColumns, which
 * adds the size of the strip to the requested offset. Swipe refresh is off while any request is
 * loading and is also off whenever the app bar is not fully expanded.
 */
package com.pelterex.android.presentation.column

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.pelterex.android.R
import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.adapter.EndlessNewsAdapter
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.util.constant.NewsType
import com.pelterex.android.util.custom.CustomItemDecoration
import com.pelterex.android.util.extentions.disabled
import com.pelterex.android.util.extentions.enabled
import com.pelterex.android.util.extentions.getPx
import com.pelterex.android.util.extentions.hideLoading
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

import kotlinx.android.synthetic.main.fragment_column.*

import org.koin.android.viewmodel.ext.android.viewModel

class ColumnFragment : BaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener,
    AppBarLayout.OnOffsetChangedListener {
    override val layoutResource = R.layout.fragment_column

    internal val newsViewModel by viewModel<NewsViewModel>()

    /**
     * initObserver builds its first-page request from offset and limit. Later pages reuse limit
     * but take their start from the adapter's skip, and nothing in this class changes offset.
     */
    internal var offset = 0
    internal var limit = 10

    /**
     * Holds only the items shown in the horizontal strip. Its itemCount is added to every
     * load-more offset so those items are counted as already fetched.
     */
    private val latestColumnAdapter by lazy {
        EndlessNewsAdapter(requireContext(), onClickListener = { column ->
            NewsDetailActivity.startColumnDetail(requireContext(), column.newsId)
        })
    }

    private val columnAdapter by lazy {
        EndlessNewsAdapter(requireContext(), onClickListener = { column ->
            NewsDetailActivity.startColumnDetail(requireContext(), column.newsId)
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): ColumnFragment {
            return ColumnFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        srlColumn.setOnRefreshListener {
            // The swipe spinner is hidden at once because the multi-state view shows its own
            // loading state during the reload.
            srlColumn.hideLoading()
            // The list is cleared and endless scrolling is set up again before re-fetching,
            // because showColumns only appends to the adapter.
            columnAdapter.apply {
                clear()
                setEndlessScroll(rvColumns)
            }
            initObserver()

        }
    }

    override fun initAction() {
    }

    override fun initIntent() {
    }

    override fun initLib() {
    }

    override fun initUI() {

        rvColumns.setItemViewCacheSize(10)
        rvColumns.layoutManager = LinearLayoutManager(rvColumns.context)
        rvColumns.adapter = columnAdapter

        rvColumns.addItemDecoration(
            CustomItemDecoration(
                RecyclerView.VERTICAL,
                0.getPx(),
                16.getPx(),
                0.getPx(),
                16.getPx(),
                0.getPx()
            )
        )

        srlColumn.isNestedScrollingEnabled = false

        // Registers this fragment as the load-more listener, so paging requests reach onLoadMore.
        columnAdapter.apply {
            setEndlessScroll(rvColumns)
            setOnLoadMoreListener(this@ColumnFragment)
        }

        // onOffsetChanged uses this listener to turn swipe refresh on and off.
        appBar.addOnOffsetChangedListener(this)
    }

    override fun initProcess() {
        initObserver()
    }

    private fun initObserver() {
        // Resets the adapter's paging state before the first page is requested again.
        columnAdapter.resetEndlessScroll()
        // Pagination takes limit first and offset second, the same order used in afterLoadColumns.
        newsViewModel.getColumnsLoadMore(Pagination(limit, offset)).observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> {
                    srlColumn.disabled()
                    msvColumns.showLoadingStatePelteRex()
                }
                is Result.Empty -> {
                    srlColumn.enabled()
                    msvColumns.showEmptyStatePelteRex(
                        getString(R.string.error_no_column_description),
                        resources.getDrawable(R.drawable.ic_empty_news),
                        getString(R.string.error_no_column)
                    )
                }
                is Result.Failure -> {
                    srlColumn.enabled()
                    // Retrying from the error state runs the whole first-page load again,
                    // including the paging reset.
                    msvColumns.showErrorStatePelteRex(result.throwable) {
                        initObserver()
                    }
                }
                is Result.Success -> {
                    srlColumn.enabled()
                    // A successful but empty or null page shows different texts from Result.Empty.
                    if (result.data.isNullOrEmpty()) {
                        msvColumns.showEmptyStatePelteRex(
                            getString(R.string.error_empty_news_message),
                            resources.getDrawable(R.drawable.ic_empty_news),
                            getString(R.string.error_empty_news)
                        )
                    } else {
                        msvColumns.showDefaultStatePelteRex()
                        // With two columns or fewer there is no "latest" header, so the list stops scrolling with the app bar
                        if (result.data.size <= 2) {
                            // With no scrolling behavior, the list is no longer laid out below the
                            // now hidden app bar. For example, a page of 2 items puts both items
                            // in the vertical list and shows no strip.
                            rvColumns.layoutParams.run {
                                (this as CoordinatorLayout.LayoutParams).behavior = null
                            }
                            appBar.gone()
                            showColumns(result.data)
                        } else {
                            appBar.visible()
                            (rvColumns.layoutParams as CoordinatorLayout.LayoutParams).behavior = AppBarLayout.ScrollingViewBehavior()
                            // With 10 items, indices 0 and 1 fill the strip and indices 2 to 9 (8
                            // items) fill the vertical list.
                            showLatestNewsColumns(result.data.subList(0, 2))
                            showColumns(result.data.subList(2, result.data.size))
                            // Expands the bar so the refreshed strip is visible.
                            appBar.setExpanded(true)
                        }
                    }
                }
            }
        })
    }

    internal fun showLatestNewsColumns(columns: List<News>) {
        latestColumnAdapter.apply {
            // The strip is replaced on each call, unlike the vertical list, which showColumns
            // appends to.
            clear()
            newsType = NewsType.LATEST_COLUMN.type
            addOrUpdate(columns)
        }
        // The layout manager and adapter are set again on every call, so the strip works whatever
        // the previous state was.
        rvLatestColumns.layoutManager = LinearLayoutManager(rvLatestColumns.context, LinearLayoutManager.HORIZONTAL, false)
        rvLatestColumns.adapter = latestColumnAdapter
        rvLatestColumns.isNestedScrollingEnabled = false
    }

    internal fun showColumns(columns: List<News>) {
        columnAdapter.apply {
            // Used both for the first page and for each later page. addOrUpdate adds the given
            // items to the list already shown.
            newsType = NewsType.COLUMN.type
            addOrUpdate(columns)
        }
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // A null skip sends no request. The adapter's limit argument is ignored, and the
        // fragment's limit is used instead.
        skip?.let {
            afterLoadColumns(skip, this@ColumnFragment.limit)
        }
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        skip?.let {
            afterLoadColumns(skip, this@ColumnFragment.limit)
        }
    }

    private fun afterLoadColumns(
        offset: Int,
        limit: Int
    ) {
        // Shifts the offset by the strip size. For example, skip 8 with 2 items in the strip
        // requests offset 10.
        newsViewModel.getColumnsLoadMore(Pagination(limit, offset + latestColumnAdapter.itemCount)).observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> {
                    srlColumn.disabled()
                    columnAdapter.showLoadMoreLoading()
                }
                is Result.Empty -> {
                    srlColumn.enabled()
                    columnAdapter.finishLoadMore()
                }
                is Result.Failure -> {
                    srlColumn.enabled()
                    columnAdapter.showLoadMoreError()
                }
                is Result.Success -> {
                    srlColumn.enabled()
                    columnAdapter.hideLoadMoreLoading()
                    // An empty page ends paging. showColumns still runs, with an empty list.
                    if (result.data.isEmpty()) columnAdapter.finishLoadMore()
                    showColumns(result.data)
                }
            }
        })

    }

    override fun onOffsetChanged(appBar: AppBarLayout?, offset: Int) {
        // An offset of 0 means the bar is fully expanded. Any collapse turns refresh off, so a
        // pull-down gesture scrolls the bar back into view instead.
        srlColumn.isEnabled = offset == 0
    }
}
