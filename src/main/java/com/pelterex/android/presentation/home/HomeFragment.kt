/*
 * Builds a home screen as one RecyclerView of fixed sections, each first shown as a loading
 * placeholder and later replaced by that section's request result. The view models are created
 * through Koin, and the fragment observes their LiveData and starts their fetches. Each observer
 * turns a Result into a HomeContent with a request state and writes it into the adapter row chosen
 * by the content type's `type`. Refreshing, retrying and first load all reuse the same getter
 * methods, so observers registered once handle every later emission. The live streaming banner is
 * the only section kept outside the adapter, toggled directly on the layout.
 */
package com.pelterex.android.presentation.home

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.support.design.button.MaterialButton
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.pelterex.android.R
import com.pelterex.android.domain.Pagination
import com.pelterex.android.domain.home.HomeContent
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.adapter.home.HomeAdapter
import com.pelterex.android.presentation.story.StoryViewModel
import com.pelterex.android.presentation.subscribe.SubscribeNewsletterActivity
import com.pelterex.android.util.RxBus
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.HomeContentType.*
import com.pelterex.android.util.constant.RequestState.*
import com.pelterex.android.util.constant.BundleKeys
import com.pelterex.android.util.event.ColumnEvent
import com.pelterex.android.util.extentions.hideLoading
import com.pelterex.android.util.openUrlInWebBrowser
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Hosts the home section list; its view models are scoped to this fragment by Koin's `viewModel()`
 * delegate, so their LiveData outlives a single load and each new fetch is pushed through the same
 * observers.
 */
class HomeFragment : BaseFragment() {
    private val newsViewModel: NewsViewModel by viewModel()
    private val storyViewModel: StoryViewModel by viewModel()
    private val videoViewModel: VideoViewModel by viewModel()
    private val bannerViewModel: BannerViewModel by viewModel()
    private val liveStreamingViewModel: LiveStreamingViewModel by viewModel()

    /**
     * Created lazily because `requireContext()` needs an attached fragment. Retry clicks are
     * routed back to `onRetryClicked` with the row's content type, and the column "more" click
     * publishes a `ColumnEvent` on RxBus for whatever subscriber listens to it elsewhere.
     */
    private val homeAdapter: HomeAdapter by lazy {
        HomeAdapter(requireContext(), onRetryClickListener = {
            onRetryClicked(it)
        }, onMoreColumnClickListener = {
            RxBus.publish(ColumnEvent())
        })
    }

    override val layoutResource: Int = R.layout.fragment_home

    override fun initLib() {
    }

    override fun initIntent() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The refresh spinner is hidden at once rather than after the data arrives; progress is
        // shown instead by each section switching back to its LOADING row as the observers receive
        // Result.Loading.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.srlHome).setOnRefreshListener {
            this.view!!.findViewById<SwipeRefreshLayout>(R.id.srlHome).hideLoading()
            loadHomeContent()
        }
    }

    @SuppressLint("WrongConstant")
    override fun initUI() {
        view!!.findViewById<TextView>(R.id.tvLiveNewsCaption).isSelected = true

        // Seeds one LOADING placeholder per section. The order here must match each type's `type`
        // value, because `updateHomeAdapter` writes results by that value as a row index;
        // reordering this list without changing the types would put results into the wrong rows.
        homeAdapter.addOrUpdate(getHomeContent(mutableListOf(HEADLINE,
                TRENDING_TOPIC,
                HUMANITY_NEWS,
                BANNER_LEFT,
                POPULAR_NEWS,
                EDITORS_CHOICE,
                COLUMN,
                BANNER_RIGHT,
                HUMANITARIAN,
                OTHER_NEWS,
                VIDEO,
                STORY)))

        // Nested scrolling is turned off on the list and it keeps up to ten off-screen item views
        // in its cache. It also gets a pool of its own instead of a shared one, so its recycled
        // views are never reused by another RecyclerView.
        view!!.findViewById<RecyclerView>(R.id.rvHomeContent).apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(requireContext())
            setItemViewCacheSize(10)
            setRecycledViewPool(RecyclerView.RecycledViewPool())
            adapter = homeAdapter
        }

        // The blink animation is started once here; the caption's visibility is later driven by
        // the live streaming observer, which hides its whole group while loading.
        val startAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.blink_anim)
        view!!.findViewById<TextView>(R.id.tvLiveNewsCaption).startAnimation(startAnimation)
    }

    override fun initAction() {
        initObserver()

        // Opens the newsletter subscription screen from the fragment's context; nothing here waits
        // for a result from it.
        view!!.findViewById<MaterialButton>(R.id.btnSubscribe).onClick {
            SubscribeNewsletterActivity.start(requireContext())
        }
    }

    override fun initProcess() {
        loadHomeContent()
    }

    private fun initObserver() {
        // Every section observer follows the same mapping: Loading, Empty and Failure produce a
        // HomeContent with no items and the matching state, with Failure carrying the throwable,
        // while Success copies the data into a new mutable list with state SUCCESS. Observers use
        // the fragment as lifecycle owner, so they stop delivering once the fragment is destroyed.
        newsViewModel.headlineNews.observe(this, Observer {
            when (it) {
                is Result.Loading -> {
                    updateHomeAdapter(HomeContent(homeContentType = HEADLINE, requestState = LOADING))
                }
                is Result.Empty -> {
                    updateHomeAdapter(HomeContent(homeContentType = HEADLINE, requestState = EMPTY))
                }
                is Result.Failure -> {
                    updateHomeAdapter(HomeContent(homeContentType = HEADLINE, requestState = FAILURE, throwable = it.throwable))
                }
                is Result.Success -> {
                    updateHomeAdapter(HomeContent(it.data.toMutableList(), HEADLINE, SUCCESS))
                }
            }
        })
        newsViewModel.trendingTopic.observe(this, Observer {
            when (it) {
                is Result.Loading -> updateHomeAdapter(HomeContent(homeContentType = TRENDING_TOPIC, requestState = LOADING))
                is Result.Empty -> {
                    updateHomeAdapter(HomeContent(homeContentType = TRENDING_TOPIC, requestState = EMPTY))
                }
                is Result.Failure -> {
                    updateHomeAdapter(HomeContent(homeContentType = TRENDING_TOPIC, requestState = FAILURE, throwable = it.throwable))
                }
                is Result.Success -> {
                    updateHomeAdapter(HomeContent(it.data.toMutableList(), TRENDING_TOPIC, SUCCESS))
                }
            }
        })
        // One banner request feeds two rows. Every state is written to both BANNER_LEFT and
        // BANNER_RIGHT, and unlike the other sections the Failure branch passes no throwable.
        bannerViewModel.banner.observe(this, Observer {
            when (it) {
                is Result.Loading -> {
                    updateHomeAdapter(HomeContent(homeContentType = BANNER_LEFT, requestState = LOADING))
                    updateHomeAdapter(HomeContent(homeContentType = BANNER_RIGHT, requestState = LOADING))
                }
                is Result.Empty -> {
                    updateHomeAdapter(HomeContent(homeContentType = BANNER_LEFT, requestState = EMPTY))
                    updateHomeAdapter(HomeContent(homeContentType = BANNER_RIGHT, requestState = EMPTY))
                }
                is Result.Failure -> {
                    updateHomeAdapter(HomeContent(homeContentType = BANNER_LEFT, requestState = FAILURE))
                    updateHomeAdapter(HomeContent(homeContentType = BANNER_RIGHT, requestState = FAILURE))
                }
                is Result.Success -> {
                    // Success splits the banners by their `position` string. For items with
                    // positions "left", "right", "left", the left row gets two items and the right
                    // row one; an item with any other position, or a different case such as
                    // "Left", lands in neither row.
                    updateHomeAdapter(HomeContent(it.data.filter { it.position == "left" }.toMutableList(), BANNER_LEFT, SUCCESS))
                    updateHomeAdapter(HomeContent(it.data.filter { it.position == "right" }.toMutableList(), BANNER_RIGHT, SUCCESS))
                }
            }
        })
        // Only Loading and Success are handled; an Empty or Failure result leaves the group at
        // whatever visibility it had, which after a Loading emission means hidden.
        liveStreamingViewModel.liveStreaming.observe(this, Observer { liveStreaming ->
            when (liveStreaming) {
                is Result.Loading -> {
                    view!!.findViewById<Group>(R.id.liveStreamingGroup).gone()
                }
                is Result.Success -> {
                    view!!.findViewById<Group>(R.id.liveStreamingGroup).visible()
                    view!!.findViewById<TextView>(R.id.tvLiveNewsCaption).apply {
                        this.visible()
                        text = liveStreaming.data.title
                        // Opens the ACT TV app when installed, otherwise the stream URL in a browser
                        onClick {
                            // `getLaunchIntentForPackage` returns null when the package named by
                            // the string resource is not installed or has no launcher activity,
                            // which is what selects the browser fallback below.
                            val launchIntent: Intent? = requireContext().packageManager.getLaunchIntentForPackage(
                                    this.context.getString(R.string.package_act_tv)
                            )
                            // `apply` returns the non-null intent, so the elvis branch runs only
                            // when the launch intent itself was null. NEW_TASK together with
                            // CLEAR_TASK starts the other app in a fresh task, clearing whatever
                            // activities that task already held. `startActivity` here resolves to
                            // the fragment's method, with `this` as the intent.
                            launchIntent?.apply {
                                putExtra(BundleKeys.KEY_TO_ACT_TV, true)
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(this)
                            } ?: openUrlInWebBrowser(requireContext(), liveStreaming.data.url)
                        }
                    }
                }
            }
        })
        newsViewModel.humanityNews.observe(this, Observer {
            when (it) {
                is Result.Loading -> updateHomeAdapter(HomeContent(homeContentType = HUMANITY_NEWS, requestState = LOADING))
                is Result.Empty -> {
                    updateHomeAdapter(HomeContent(homeContentType = HUMANITY_NEWS, requestState = EMPTY))
                }
                is Result.Failure -> {
                    updateHomeAdapter(HomeContent(homeContentType = HUMANITY_NEWS, requestState = FAILURE, throwable = it.throwable))
                }
                is Result.Success -> {
                    updateHomeAdapter(HomeContent(it.data.toMutableList(), HUMANITY_NEWS, SUCCESS))
                }
            }
        })
        newsViewModel.popularNews.observe(this, Observer {
            when (it) {
                is Result.Loading -> updateHomeAdapter(HomeContent(homeContentType = POPULAR_NEWS, requestState = LOADING))
                is Result.Empty -> {
                    updateHomeAdapter(HomeContent(homeContentType = POPULAR_NEWS, requestState = EMPTY))
                }
                is Result.Failure -> {
                    updateHomeAdapter(HomeContent(homeContentType = POPULAR_NEWS, requestState = FAILURE, throwable = it.throwable))
                }
                is Result.Success -> {
                    updateHomeAdapter(HomeContent(it.data.toMutableList(), POPULAR_NEWS, SUCCESS))
                }
            }
        })
        newsViewModel.editorChoiceNews.observe(this, Observer {
            when (it) {
                is Result.Loading -> updateHomeAdapter(HomeContent(homeContentType = EDITORS_CHOICE, requestState = LOADING))
                is Result.Empty -> {
                    updateHomeAdapter(HomeContent(homeContentType = EDITORS_CHOICE, requestState = EMPTY))
                }
                is Result.Failure -> {
                    updateHomeAdapter(HomeContent(homeContentType = EDITORS_CHOICE, requestState = FAILURE, throwable = it.throwable))
                }
                is Result.Success -> {
                    updateHomeAdapter(HomeContent(it.data.toMutableList(), EDITORS_CHOICE, SUCCESS))
                }
            }
        })
        newsViewModel.column.observe(this, Observer {
            when (it) {
                is Result.Loading -> updateHomeAdapter(HomeContent(homeContentType = COLUMN, requestState = LOADING))
                is Result.Empty -> {
                    updateHomeAdapter(HomeContent(homeContentType = COLUMN, requestState = EMPTY))
                }
                is Result.Failure -> {
                    updateHomeAdapter(HomeContent(homeContentType = COLUMN, requestState = FAILURE, throwable = it.throwable))
                }
                is Result.Success -> {
                    updateHomeAdapter(HomeContent(it.data.toMutableList(), COLUMN, SUCCESS))
                }
            }
        })
        newsViewModel.humanitarianNews.observe(this, Observer {
            when (it) {
                is Result.Loading -> updateHomeAdapter(HomeContent(homeContentType = HUMANITARIAN, requestState = LOADING))
                is Result.Empty -> {
                    updateHomeAdapter(HomeContent(homeContentType = HUMANITARIAN, requestState = EMPTY))
                }
                is Result.Failure -> {
                    updateHomeAdapter(HomeContent(homeContentType = HUMANITARIAN, requestState = FAILURE, throwable = it.throwable))
                }
                is Result.Success -> {
                    updateHomeAdapter(HomeContent(it.data.toMutableList(), HUMANITARIAN, SUCCESS))
                }
            }
        })
        newsViewModel.otherNews.observe(this, Observer {
            when (it) {
                is Result.Loading -> updateHomeAdapter(HomeContent(homeContentType = OTHER_NEWS, requestState = LOADING))
                is Result.Empty -> {
                    updateHomeAdapter(HomeContent(homeContentType = OTHER_NEWS, requestState = EMPTY))
                }
                is Result.Failure -> {
                    updateHomeAdapter(HomeContent(homeContentType = OTHER_NEWS, requestState = FAILURE, throwable = it.throwable))
                }
                is Result.Success -> {
                    updateHomeAdapter(HomeContent(it.data.toMutableList(), OTHER_NEWS, SUCCESS))
                }
            }
        })
        videoViewModel.video.observe(this, Observer {
            when (it) {
                is Result.Loading -> updateHomeAdapter(HomeContent(homeContentType = VIDEO, requestState = LOADING))
                is Result.Empty -> {
                    updateHomeAdapter(HomeContent(homeContentType = VIDEO, requestState = EMPTY))
                }
                is Result.Failure -> {
                    updateHomeAdapter(HomeContent(homeContentType = VIDEO, requestState = FAILURE, throwable = it.throwable))
                }
                is Result.Success -> {
                    updateHomeAdapter(HomeContent(it.data.toMutableList(), VIDEO, SUCCESS))
                }
            }
        })
        storyViewModel.story.observe(this, Observer {
            when (it) {
                is Result.Loading -> updateHomeAdapter(HomeContent(homeContentType = STORY, requestState = LOADING))
                is Result.Empty -> updateHomeAdapter(HomeContent(homeContentType = STORY, requestState = EMPTY))
                is Result.Failure -> updateHomeAdapter(HomeContent(homeContentType = STORY, requestState = FAILURE, throwable = it.throwable))
                is Result.Success -> updateHomeAdapter(HomeContent(it.data.toMutableList(), STORY, SUCCESS))
            }
        })
    }

    /**
     * Fires every section request together with no ordering between them; each result arrives
     * independently through its observer, so rows may fill in any order. Called from `initProcess`
     * for the first load and from the swipe-refresh listener.
     */
    private fun loadHomeContent() {
        getLiveStreaming()
        getHeadlineNews()
        getTrendingTopic()
        getBanner()
        getPopularNews()
        getHumanityNews()
        getEditorChoice()
        getColumn()
        getHumanitarianNews()
        getOtherNews()
        getVideo()
        getStory()
    }

    // Each content type's `type` value is also its row position in the adapter
    private fun updateHomeAdapter(homeContent: HomeContent) {
        // Replaces the whole entry for the type and rebinds only that one row. For example, if
        // POPULAR_NEWS is fifth in the seed list its `type` must be 4, so a POPULAR_NEWS result
        // overwrites the fifth placeholder and no other row is redrawn.
        homeAdapter.datas[homeContent.homeContentType.type] = homeContent
        homeAdapter.notifyItemChanged(homeContent.homeContentType.type)
    }

    /**
     * Produces one HomeContent per given type, in the same order, each with a new empty item list
     * and state LOADING. An empty input gives an empty list, and a repeated type gives a repeated
     * row.
     */
    private fun getHomeContent(homeContentTypes: MutableList<HomeContentType>): List<HomeContent> {
        val newHomeContent = mutableListOf<HomeContent>()
        homeContentTypes.forEach {
            newHomeContent.add(HomeContent(mutableListOf<Any>(), it, LOADING))
        }
        return newHomeContent
    }

    private fun getVideo() = videoViewModel.getVideo()

    private fun getOtherNews() = newsViewModel.getOtherNews()

    /**
     * The section fetchers below pass a Pagination built from literal numbers; humanity news uses
     * 6 as the first argument where the other paged sections use 4, and every one passes 0 as the
     * second. Video, other news, banner, live streaming and trending topic take no Pagination.
     */
    private fun getStory() = storyViewModel.getStories(Pagination(4, 0))

    private fun getHumanitarianNews() = newsViewModel.getHumaitarianNews(Pagination(4, 0))

    private fun getColumn() = newsViewModel.getColumns(Pagination(4, 0))

    private fun getEditorChoice() = newsViewModel.getEditorChoiceNews(Pagination(4, 0))

    private fun getHumanityNews() = newsViewModel.getHumanityNews(Pagination(6, 0))

    private fun getPopularNews() = newsViewModel.getPopularNews(Pagination(4, 0))

    private fun getBanner() = bannerViewModel.getBanner()

    private fun getLiveStreaming() = liveStreamingViewModel.getLiveStreaming()

    private fun getHeadlineNews() = newsViewModel.getHeadlineNews(Pagination(4, 0))

    private fun getTrendingTopic() = newsViewModel.getTrendingTopic()

    /**
     * Re-runs only the request for the row whose retry was clicked; its observer then emits
     * Loading and the final state for that row alone. BANNER_LEFT and BANNER_RIGHT have no branch,
     * so a retry from either banner row starts no request. This is a `when` statement rather than
     * an expression, so the compiler does not require every type to be covered.
     */
    private fun onRetryClicked(homeContentType: HomeContentType) {
        when (homeContentType) {
            TRENDING_TOPIC -> getTrendingTopic()
            HEADLINE -> getHeadlineNews()
            HUMANITY_NEWS -> getHumanityNews()
            POPULAR_NEWS -> getPopularNews()
            EDITORS_CHOICE -> getEditorChoice()
            COLUMN -> getColumn()
            HUMANITARIAN -> getHumanitarianNews()
            OTHER_NEWS -> getOtherNews()
            VIDEO -> getVideo()
            STORY -> getStory()
        }
    }
}
