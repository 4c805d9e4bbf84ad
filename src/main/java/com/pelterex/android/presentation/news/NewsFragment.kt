/*
 * Shows a news home screen made of four sections: a horizontally snapping headline carousel with
 * dot indicators and a vertical list, both filled from the humanity news result; a topic grid; a
 * popular news list; and an editor's choice grid. loadNewsContent asks NewsViewModel for all four.
 * initObserver watches the view model's four results and switches each section's MultiStateView
 * between loading, empty, error and content, calling the matching init method on success. The
 * carousel and its dots share the dots list and snapHelper: initHeadline rebuilds the dots, and a
 * scroll listener maps the snapped position onto them. Content loads in initProcess and again on
 * swipe-to-refresh.
 */
package com.pelterex.android.presentation.news

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.design.button.MaterialButton
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelterex.android.R
import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.Topic
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.adapter.EndlessNewsAdapter
import com.pelterex.android.presentation.adapter.LatestNewsAdapter
import com.pelterex.android.presentation.adapter.NewsListAdapter
import com.pelterex.android.presentation.adapter.NewsTopicAdapter
import com.pelterex.android.presentation.news.latestnews.LatestNewsListActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.news.newscategory.NewsCategoryActivity
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.NewsType
import com.pelterex.android.util.custom.CustomItemDecoration
import com.pelterex.android.util.extentions.px
import com.pelterex.android.util.extentions.getSnapPosition
import com.pelterex.android.util.extentions.hideLoading
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import org.koin.android.viewmodel.ext.android.viewModel

class NewsFragment : BaseFragment() {
    override val layoutResource = R.layout.fragment_news

    /**
     * One ImageView per headline item, in adapter order, so a carousel position is also an index
     * into this list; the humanity Loading branch clears it and initHeadline refills it.
     */
    val dots: MutableList<ImageView> = mutableListOf()
    /**
     * A single instance is shared by initHeadline, which attaches it, and the scroll listener,
     * which asks it for the snapped position.
     */
    private var snapHelper: SnapHelper = LinearSnapHelper()
    internal val newsViewModel by viewModel<NewsViewModel>()
    /**
     * Lazy and built with context!!, so the first access must happen while the fragment is
     * attached or it throws; a tapped headline opens the detail screen with the item passed to the
     * click lambda.
     */
    internal val latestNewsAdapter: LatestNewsAdapter by lazy {
        LatestNewsAdapter(context!!) {
            NewsDetailActivity.start(requireContext(), it)
        }
    }
    /**
     * A tapped topic opens the category screen for that topic.
     */
    private val newsTopicAdapter: NewsTopicAdapter by lazy {
        NewsTopicAdapter(context!!) {
            NewsCategoryActivity.start(requireContext(), it)
        }
    }

    /**
     * Popular and editor's choice use separate EndlessNewsAdapter instances so each section keeps
     * its own items; only the editor's choice one gets a newsType set.
     */
    private val popularAdapter: EndlessNewsAdapter by lazy {
        EndlessNewsAdapter(context!!) {
            NewsDetailActivity.start(requireContext(), it)
        }
    }

    private val editorsChoiceAdapter: EndlessNewsAdapter by lazy {
        EndlessNewsAdapter(context!!) {
            NewsDetailActivity.start(requireContext(), it)
        }
    }

    /**
     * Holds the same humanity news items as the headline carousel, shown as a vertical list.
     */
    private val newsAdapter: NewsListAdapter by lazy {
        NewsListAdapter(context!!) {
            NewsDetailActivity.start(requireContext(), it)
        }
    }

    override fun initLib() {
    }

    override fun initIntent() {
    }

    override fun initUI() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // hideLoading is called as soon as the gesture fires, not after results arrive; the
        // observers then put each section into its own loading state.
        view.findViewById<SwipeRefreshLayout>(R.id.srlNews).setOnRefreshListener {
            view.findViewById<SwipeRefreshLayout>(R.id.srlNews).hideLoading()
            loadNewsContent()
        }
    }

    override fun initAction() {
        // Observers use this fragment as lifecycle owner, and the lookups below use view!!, so
        // this must run once the view exists.
        initObserver()

        // Runs on every scroll callback; the position from getSnapPosition goes straight to
        // applyViewPagerCurrentPosition, where a negative value leaves every dot unselected.
        view!!.findViewById<RecyclerView>(R.id.rvLatestNews).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val position = snapHelper.getSnapPosition(recyclerView)
                applyViewPagerCurrentPosition(position)
            }
        })

        // Opens the full latest news list for the humanity content type.
        view!!.findViewById<MaterialButton>(R.id.btnMoreNews).onClick {
            LatestNewsListActivity.start(context!!, HomeContentType.HUMANITY_NEWS.type)
        }
    }

    override fun initProcess() {
        // First load of all four sections; swipe-to-refresh repeats the same call.
        loadNewsContent()
    }

    private fun initObserver() {
        // Humanity news drives four views at once: the carousel, its dots, the More button and the
        // vertical list under msvNews.
        newsViewModel.humanityNews.observe(this, Observer { result ->
            if (result is Result.Loading) {

                view!!.findViewById<MaterialButton>(R.id.btnMoreNews).gone()
                // The indicator views and the dots list are cleared together so they stay in step;
                // clearing only the list would leave old dots in the layout next to the new ones.
                view!!.findViewById<LinearLayout>(R.id.indicatorHeadline).removeAllViews()
                dots.clear()
                latestNewsAdapter.clear()

                view!!.findViewById<MultiStateView>(R.id.msvLatestNews).showLoadingStatePelteRex()
                view!!.findViewById<MultiStateView>(R.id.msvNews).showLoadingStatePelteRex()
            } else if (result is Result.Empty) {
                view!!.findViewById<MultiStateView>(R.id.msvLatestNews).showEmptyStatePelteRex(
                    getString(R.string.error_empty_news),
                    resources.getDrawable(R.drawable.ic_empty_news)
                )
                view!!.findViewById<MultiStateView>(R.id.msvNews).showEmptyStatePelteRex(
                    getString(R.string.error_empty_news),
                    resources.getDrawable(R.drawable.ic_empty_news)
                )
            } else if (result is Result.Failure) {
                view!!.findViewById<MultiStateView>(R.id.msvLatestNews).showErrorStatePelteRex(
                    result.throwable
                ) {
                    // The retry reloads only humanity news, with the same Pagination(4, 0) as
                    // loadNewsContent, so the two must be changed together.
                    newsViewModel.getHumanityNews(Pagination(4, 0))
                }
                view!!.findViewById<MultiStateView>(R.id.msvNews).showErrorStatePelteRex(result.throwable) {
                    newsViewModel.getHumanityNews(Pagination(4, 0))
                }
            } else if (result is Result.Success) {
                // A successful but empty list is shown the same way as Result.Empty. This check
                // also keeps initHeadline's dots[0] valid, because that line throws when no dots
                // were added.
                if (result.data.isEmpty()) {
                    view!!.findViewById<MultiStateView>(R.id.msvLatestNews).showEmptyStatePelteRex(
                        getString(R.string.error_empty_news),
                        resources.getDrawable(R.drawable.ic_empty_news)
                    )
                    view!!.findViewById<MultiStateView>(R.id.msvNews).showEmptyStatePelteRex(
                        getString(R.string.error_empty_news),
                        resources.getDrawable(R.drawable.ic_empty_news)
                    )
                } else {
                    view!!.findViewById<MultiStateView>(R.id.msvLatestNews).showDefaultStatePelteRex()
                    view!!.findViewById<MultiStateView>(R.id.msvNews).showDefaultStatePelteRex()
                    // Both state views are switched to content before the lists are filled, and
                    // the More button is shown only on this non-empty path.
                    initHeadline(result.data)
                    view!!.findViewById<MaterialButton>(R.id.btnMoreNews).visible()
                    initNews(result.data)
                }
            }
        })

        // Topics behave differently from the other sections: an empty result hides the section
        // instead of showing an empty state.
        newsViewModel.topic.observe(this, Observer { result ->
            if (result is Result.Loading) {
                // Shown again, in case an earlier empty result hid the section.
                view!!.findViewById<MultiStateView>(R.id.msvNewsTopics).visible()
                view!!.findViewById<MultiStateView>(R.id.msvNewsTopics).showLoadingStatePelteRex()
            } else if (result is Result.Empty) {
                view!!.findViewById<MultiStateView>(R.id.msvNewsTopics).gone()
            } else if (result is Result.Failure) {
                view!!.findViewById<MultiStateView>(R.id.msvNewsTopics).showErrorStatePelteRex(
                    result.throwable
                ) {
                    // The retry reloads only the topics.
                    newsViewModel.getNewsTopics()
                }
            } else if (result is Result.Success) {
                // Null or empty data hides the section, the same as Result.Empty.
                if (result.data.isNullOrEmpty()) {
                    view!!.findViewById<MultiStateView>(R.id.msvNewsTopics).gone()
                } else {
                    view!!.findViewById<MultiStateView>(R.id.msvNewsTopics).showDefaultStatePelteRex()
                    initNewsTopic(result.data)
                }
            }
        })

        // The retry below uses Pagination(3, 0), matching the popular request in loadNewsContent.
        newsViewModel.popularNews.observe(this, Observer { result ->
            if (result is Result.Loading) {
                view!!.findViewById<MultiStateView>(R.id.msvPopularNews).showLoadingStatePelteRex()
            } else if (result is Result.Empty) {
                view!!.findViewById<MultiStateView>(R.id.msvPopularNews).showEmptyStatePelteRex(
                    getString(R.string.error_empty_news),
                    resources.getDrawable(R.drawable.ic_empty_news)
                )
            } else if (result is Result.Failure) {
                view!!.findViewById<MultiStateView>(R.id.msvPopularNews).showErrorStatePelteRex(
                    result.throwable
                ) {
                    newsViewModel.getPopularNews(Pagination(3, 0))
                }
            } else if (result is Result.Success) {
                if (result.data.isNullOrEmpty()) {
                    view!!.findViewById<MultiStateView>(R.id.msvPopularNews).showEmptyStatePelteRex(
                        getString(R.string.error_empty_news),
                        resources.getDrawable(R.drawable.ic_empty_news)
                    )
                } else {
                    view!!.findViewById<MultiStateView>(R.id.msvPopularNews).showDefaultStatePelteRex()
                    initPopularNews(result.data)
                }
            }
        })
        // The retry below uses Pagination(4, 0), matching the editor's choice request in
        // loadNewsContent.
        newsViewModel.editorChoiceNews.observe(this, Observer { result ->
            if (result is Result.Loading) {
                view!!.findViewById<MultiStateView>(R.id.msvEditorsChoices).showLoadingStatePelteRex()
            } else if (result is Result.Empty) {
                view!!.findViewById<MultiStateView>(R.id.msvEditorsChoices).showEmptyStatePelteRex(
                    getString(R.string.error_empty_news),
                    resources.getDrawable(R.drawable.ic_empty_news)
                )
            } else if (result is Result.Failure) {
                view!!.findViewById<MultiStateView>(R.id.msvEditorsChoices).showErrorStatePelteRex(
                    result.throwable
                ) {
                    newsViewModel.getEditorChoiceNews(Pagination(4, 0))
                }
            } else if (result is Result.Success) {
                if (result.data.isNullOrEmpty()) {
                    view!!.findViewById<MultiStateView>(R.id.msvEditorsChoices).showEmptyStatePelteRex(
                        getString(R.string.error_empty_news),
                        resources.getDrawable(R.drawable.ic_empty_news)
                    )
                } else {
                    view!!.findViewById<MultiStateView>(R.id.msvEditorsChoices).showDefaultStatePelteRex()
                    initEditorsChoice(result.data)
                }
            }
        })
    }

    /**
     * Rebuilds the carousel on each successful load: it replaces the adapter's items, swaps in a
     * fresh decoration, then adds one dot per item and selects the first. It expects dots and the
     * indicator layout to be empty on entry, which the humanity Loading branch ensures; otherwise
     * new dots are appended after the old ones and indexes no longer match positions.
     */
    internal fun initHeadline(datas: List<News>) {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val rvLatestNews = view!!.findViewById<RecyclerView>(R.id.rvLatestNews)
        // Attaching the same RecyclerView again on later loads is ignored by SnapHelper, so this
        // can run on every refresh.
        snapHelper.attachToRecyclerView(rvLatestNews)

        layoutManager.isSmoothScrollbarEnabled = true

        latestNewsAdapter.apply {
            clear()
            addOrUpdate(datas)
        }

        view!!.findViewById<RecyclerView>(R.id.rvLatestNews).apply {
            this.layoutManager = layoutManager
            // Removing index 0 before adding keeps exactly one decoration, so margins do not pile
            // up across reloads.
            if (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            addItemDecoration(
                CustomItemDecoration(
                    orientation = RecyclerView.HORIZONTAL,
                    eachItemMargin = 16.px,
                    leftMargin = 16.px,
                    rightMargin = 16.px,
                    bottomMargin = 10.px
                )
            )
            setHasFixedSize(true)
            setItemViewCacheSize(5)
            isNestedScrollingEnabled = false
            adapter = latestNewsAdapter
        }

        // Reads the adapter's datas after addOrUpdate, so the dot count equals the item count: for
        // example, 4 headlines give dots at indexes 0 to 3.
        latestNewsAdapter.datas.forEachIndexed { index, news ->
            val imageView = ImageView(context)
            imageView.setImageDrawable(resources.getDrawable(R.drawable.dot_unselected_item))
            // The gap is a plain 8, without the px extension used for the margins above.
            imageView.setPadding(0, 0, 8, 0)
            dots.add(imageView)

            view!!.findViewById<LinearLayout>(R.id.indicatorHeadline).addView(imageView)
        }

        // Marks the first dot to match the carousel's starting position 0.
        dots[0].setImageDrawable(resources.getDrawable(R.drawable.dot_selected_item))
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; no extras are read from it.
         */
        @JvmStatic
        fun newInstance() =
            NewsFragment().apply {
                arguments =
                    Bundle()
            }
    }

    /**
     * Sends four independent requests. Each observer handles only its own section, so results can
     * arrive in any order. The pagination values are repeated in the retry lambdas in
     * initObserver.
     */
    private fun loadNewsContent() {
        newsViewModel.getHumanityNews(Pagination(4, 0))
        newsViewModel.getNewsTopics()
        newsViewModel.getEditorChoiceNews(Pagination(4, 0))
        newsViewModel.getPopularNews(Pagination(3, 0))
    }

    /**
     * Shows topics in a 3-column grid. It uses the same clear-then-add and single-decoration
     * replacement as the carousel, so reloads replace the content instead of adding to it.
     */
    internal fun initNewsTopic(datas: List<Topic>) {
        val layoutManager = GridLayoutManager(context, 3)

        layoutManager.isSmoothScrollbarEnabled = true

        newsTopicAdapter.apply {
            clear()
            addOrUpdate(datas)
        }

        view!!.findViewById<RecyclerView>(R.id.rvNewsTopics).apply {
            this.layoutManager = layoutManager
            isNestedScrollingEnabled = false
            if (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            addItemDecoration(
                CustomItemDecoration(
                    eachItemMargin = 8.px,
                    leftMargin = 8.px,
                    rightMargin = 8.px,
                    bottomMargin = 8.px
                )
            )
            setHasFixedSize(true)
            setItemViewCacheSize(6)
            adapter = newsTopicAdapter
        }
    }

    /**
     * Shows the humanity news as a vertical list. The adapter is attached before its items are
     * replaced with clear and addOrUpdate.
     */
    internal fun initNews(data: List<News>) {
        val layoutManager = LinearLayoutManager(context)

        view!!.findViewById<RecyclerView>(R.id.rvNews).apply {
            this.layoutManager = layoutManager
            isNestedScrollingEnabled = false
            if (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            // These arguments are positional, so their order must match CustomItemDecoration's
            // parameter list.
            addItemDecoration(
                CustomItemDecoration(
                    RecyclerView.VERTICAL,
                    0.px,
                    8.px,
                    0.px,
                    8.px,
                    0.px
                )
            )
            setHasFixedSize(true)
            adapter = newsAdapter
        }

        newsAdapter.apply {
            clear()
            addOrUpdate(data)
        }
    }

    /**
     * Unlike the other sections, the adapter is not cleared first, so what repeated loads show
     * depends on how addOrUpdate handles items that are already present.
     */
    internal fun initPopularNews(data: List<News>) {
        popularAdapter.apply {
            addOrUpdate(data)
        }
        val layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rvPopularNews).apply {
            this.layoutManager = layoutManager
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            adapter = popularAdapter
        }
    }

    /**
     * Shows editor's choice in a 2-column grid. newsType is set before the items are added, so the
     * adapter has it when the new items are bound.
     */
    internal fun initEditorsChoice(data: List<News>) {
        editorsChoiceAdapter.apply {
            newsType = NewsType.EDITOR_CHOICE.type
            clear()
            addOrUpdate(data)
        }

        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.isSmoothScrollbarEnabled = true
        view!!.findViewById<RecyclerView>(R.id.rvEditorsChoices).apply {
            this.layoutManager = layoutManager
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            setItemViewCacheSize(6)
            adapter = editorsChoiceAdapter
        }
    }

    /**
     * Resets every dot to unselected, then selects the one at position. position must be below
     * dots.size. For example, snapped position 2 with 4 dots leaves dots 0, 1 and 3 unselected and
     * selects dot 2.
     */
    private fun applyViewPagerCurrentPosition(position: Int) {
        // Returns early when the view or the carousel is gone, so a late scroll callback does not
        // touch detached views.
        if (view?.findViewById<RecyclerView>(R.id.rvLatestNews) == null) {
            return
        }
        for (dot in dots) {
            dot.setImageDrawable(resources.getDrawable(R.drawable.dot_unselected_item))
        }
        // A negative position means no item is snapped, so all dots stay unselected.
        if (position >= 0) dots[position].setImageDrawable(resources.getDrawable(R.drawable.dot_selected_item))
    }
}
