/*
 * Shows one article's detail screen, fed either by an object already carried in the launching
 * Intent or by a request through NewsViewModel. initIntent sets newsId, columnId or localDetail.
 * initProcess shows localDetail directly, or else asks the view model for news and/or column
 * detail. Those LiveData results are observed and passed through showResult. showDetail fills the
 * header, the WebView body, the tags and the related news, and records urlShare, which the options
 * menu reads to decide whether sharing is offered.
 */
package com.pelterex.android.presentation.news.newsdetail

import android.app.PendingIntent
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebViewClient
import android.widget.TextView
import com.pelterex.android.R
import com.pelterex.android.base.PelteRexBaseActivity
import com.pelterex.android.domain.gallery.model.Tag
import com.pelterex.android.domain.news.model.ColumnDetail
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.domain.news.model.NewsDetail
import com.pelterex.android.domain.news.model.OtherNews
import com.pelterex.android.domain.story.model.Story
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.adapter.NewsListAdapter
import com.pelterex.android.presentation.news.newsbytag.NewsByTagActivity
import com.pelterex.android.presentation.splashscreen.SplashScreenActivity
import com.pelterex.android.service.data.PelteRexNotification
import com.pelterex.android.util.constant.AppConstants
import com.pelterex.android.util.constant.BundleKeys
import com.pelterex.android.util.convertToThousandFormat
import com.pelterex.android.util.custom.CustomWebChromeClient
import com.pelterex.android.util.emptyString
import com.pelterex.android.util.extentions.openHtmlCodeInWebView
import com.pelterex.android.util.extentions.setImageResource
import com.pelterex.android.util.extentions.setImageUrl
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleo.utils.formatDate
import com.airbnb.deeplinkdispatch.DeepLink
import kotlinx.android.synthetic.main.activity_news_detail.*
import org.koin.android.viewmodel.ext.android.viewModel
import java.util.Locale

/**
 * One news item, column, story or other-news page. News, notifications and /berita/ links load
 * news/{id}/detail, columns and /kolom/ links column/{id}/detail; a story or other news brings its
 * own header and shows its page.
 */
class NewsDetailActivity : PelteRexBaseActivity() {

    override val layoutResource: Int = R.layout.activity_news_detail

    /**
     * Obtained through Koin's viewModel delegate, so it belongs to this activity's ViewModel
     * store.
     */
    private val newsViewModel: NewsViewModel by viewModel()

    /**
     * Built on first use. Tapping a related item starts another instance of this activity for it,
     * on top of this one.
     */
    private val relatedNewsAdapter: NewsListAdapter by lazy {
        NewsListAdapter(this) { start(this, it) }
    }

    /**
     * Id of the news item to fetch, set by a News extra, a notification or a deep link whose first
     * path segment is not the column one.
     */
    private var newsId: String? = null
    /**
     * Id of the column to fetch, from a column extra or a deep link whose first path segment
     * equals AppConstants.COLUMN.
     */
    private var columnId: String? = null
    /**
     * A detail that can be shown without a request, built from a Story or OtherNews extra; when it
     * is set, nothing is loaded.
     */
    private var localDetail: NewsDetail? = null
    /**
     * What the share action sends. It stays empty until a detail is shown, which keeps the share
     * item hidden.
     */
    private var urlShare: String = emptyString()
    /**
     * When true, Back restarts the app instead of returning; see onBackPressed.
     */
    private var fromNotification = false

    /**
     * Later reads overwrite earlier ones: a notification's id replaces a News extra's id, a deep
     * link replaces newsId or columnId, and an OtherNews extra replaces a Story-built localDetail.
     * newsId and columnId can both end up set, and then loadDetail fetches both.
     */
    override fun initIntent() {
        fromNotification = intent.getBooleanExtra(BundleKeys.KEY_FROM_NOTIFICATION, false)
        intent.getParcelableExtra<News>(BundleKeys.KEY_NEWS_DETAIL)?.let { newsId = it.newsId }
        intent.getStringExtra(BundleKeys.KEY_COLUMN_ID)?.let { columnId = it }
        intent.getParcelableExtra<Story>(BundleKeys.KEY_STORY_DETAIL)?.let { localDetail = it.toNewsDetail() }
        intent.getParcelableExtra<OtherNews>(BundleKeys.KEY_OTHER_NEWS_DETAIL)?.let {
            // The other NewsDetail fields keep their defaults. An empty imageUrl still gives a
            // one-element list, so showDetail takes the URL branch and the fallback drawable is
            // shown.
            localDetail = NewsDetail(id = it.id, title = it.title, imageUrl = listOf(it.imageUrl), urlShare = it.url)
        }
        // The notification's id may be null, which clears a newsId set above.
        intent.getParcelableExtra<PelteRexNotification>(BundleKeys.KEY_NOTIFICATION)?.let { newsId = it.id }
        if (intent.getBooleanExtra(DeepLink.IS_DEEP_LINK, false)) {
            // DeepLinkDispatch hands over the link's slug; /kolom/ links are columns, the rest news.
            val slug = intent.getStringExtra("slug")
            // With no slug extra, getStringExtra returns null, so the chosen id becomes null and
            // nothing is loaded for it.
            if (intent.data?.pathSegments?.firstOrNull() == AppConstants.COLUMN) columnId = slug else newsId = slug
        }
    }

    override fun initLib() {
    }

    override fun initUI() {
        setupToolbar(toolbar, emptyString(), true)
        // Scripts in the article HTML or page run only with this enabled.
        wvNewsContent.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        wvNewsContent.webViewClient = WebViewClient()
        wvNewsContent.webChromeClient = CustomWebChromeClient(this, flNewsDetail, nsvNewsDetail)
        rvRelatedNews.layoutManager = LinearLayoutManager(this)
        // Off so the list scrolls with its scrolling parent instead of on its own.
        rvRelatedNews.isNestedScrollingEnabled = false
        rvRelatedNews.adapter = relatedNewsAdapter
    }

    override fun initAction() {
        // News detail already arrives as NewsDetail, so the identity mapping is passed; column
        // detail is converted by the private ColumnDetail.toNewsDetail below.
        newsViewModel.newsDetail.observe(this, Observer { result -> showResult(result) { it } })
        newsViewModel.columnDetail.observe(this, Observer { result -> showResult(result) { it.toNewsDetail() } })
    }

    override fun initProcess() {
        // Without a local detail, the ids read in initIntent are requested.
        localDetail?.let { showDetail(it) } ?: loadDetail()
    }

    /**
     * Runs at start and again from the error view's reload button. Null ids are skipped, so with
     * neither set the screen keeps whatever state it had.
     */
    private fun loadDetail() {
        newsId?.let { newsViewModel.getNewsDetail(it) }
        columnId?.let { newsViewModel.getColumnDetail(it) }
    }

    /**
     * Maps one LiveData value onto the multi-state view, calling toDetail only on Success. A null
     * result or any other Result subtype leaves the screen unchanged. Failure's reload refetches
     * both ids when both are set.
     */
    private fun <T> showResult(result: Result<T>?, toDetail: (T) -> NewsDetail) {
        when (result) {
            is Result.Loading -> msvNewsDetail.showLoadingStatePelteRex()
            is Result.Empty -> msvNewsDetail.showEmptyStatePelteRex(
                getString(R.string.error_empty_news_message),
                resources.getDrawable(R.drawable.ic_empty_news),
                getString(R.string.error_empty_news)
            )
            is Result.Failure -> msvNewsDetail.showErrorStatePelteRex(result.throwable) { loadDetail() }
            is Result.Success -> showDetail(toDetail(result.data))
            else -> {
            }
        }
    }

    /**
     * Switches to content first, then fills every view. A second call fully replaces the tags and
     * related news, because both are cleared before refilling.
     */
    private fun showDetail(detail: NewsDetail) {
        msvNewsDetail.showDefaultStatePelteRex()
        urlShare = detail.urlShare
        // Re-runs onCreateOptionsMenu so the share item's visibility follows the new urlShare.
        invalidateOptionsMenu()
        tvNewsCategory.text = detail.category
        tvNewsTitle.text = detail.title
        // Reparses createdAt with the source pattern and prints it with the display pattern; both
        // patterns come from string resources.
        tvNewsDate.text = formatDate(detail.createdAt, getString(R.string.source_pelterex_date_format),
                Locale.getDefault(), getString(R.string.target_pelterex_date_format))
        // For example, a view count of 12345 is shown as 12.345.
        tvNewsViews.text = getString(R.string.label_news_detail_views, detail.view.convertToThousandFormat())
        // With no image the default headline drawable is shown. Otherwise only the first URL is
        // loaded, with that same drawable as placeholder and error image.
        if (detail.imageUrl.isEmpty()) {
            imgNews.setImageResource(this, R.drawable.ic_default_headline_home)
        } else {
            imgNews.setImageUrl(this, detail.imageUrl[0], R.drawable.ic_default_headline_home, R.drawable.ic_default_headline_home)
        }
        tvImageCaption.text = detail.imageCaption
        tvNewsAuthor.text = getString(R.string.label_news_detail_author,
                detail.authorName.ifEmpty { getString(R.string.label_annonym) })
        tvNewsEditor.text = getString(R.string.label_news_detail_editor,
                detail.editorName.ifEmpty { getString(R.string.label_annonym) })
        // Items from the API carry their HTML; a story or other news only the address of its page.
        if (detail.description.isNotEmpty()) {
            wvNewsContent.openHtmlCodeInWebView(detail.description)
        } else {
            wvNewsContent.loadUrl(detail.urlShare)
        }
        showTags(detail.tags)
        relatedNewsAdapter.clear()
        relatedNewsAdapter.addOrUpdate(detail.news)
        // Hidden when there is nothing to list, so the related-news group never shows empty.
        if (detail.news.isEmpty()) groupRelatedNews.gone() else groupRelatedNews.visible()
    }

    private fun showTags(tags: List<Tag>) {
        // Cleared first so repeated calls do not pile up old tags.
        llNewsTags.removeAllViews()
        tags.forEach { tag ->
            val tvTag = layoutInflater.inflate(R.layout.item_news_detail_tag, llNewsTags, false) as TextView
            tvTag.text = tag.name
            tvTag.onClick { NewsByTagActivity.start(this, tag.id.toLong()) }
            llNewsTags.addView(tvTag)
        }
        if (tags.isEmpty()) groupNewsTags.gone() else groupNewsTags.visible()
    }

    private fun shareNews() {
        // Sends urlShare, wrapped in the share text resource, as plain text; the chooser lets the
        // user pick the target app each time.
        val sharingIntent = Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.label_share_news, urlShare))
                .setType("text/plain")
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.label_share_to)))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_news_detail, menu)
        // The share item shows only after a detail with a non-empty urlShare has been displayed.
        menu?.findItem(R.id.action_share)?.isVisible = urlShare.isNotEmpty()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_share -> shareNews()
            // The toolbar's up arrow acts like Back, so the notification restart applies to it
            // too.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /** Opened from a notification, no screen of the app is behind the detail: leaving starts the app afresh. */
    override fun onBackPressed() {
        if (fromNotification) SplashScreenActivity.restart(this) else super.onBackPressed()
    }

    /**
     * Editor, tags and related news keep NewsDetail's defaults, so those sections stay hidden. The
     * share address is built from the slug under the AppConstants.COLUMN segment.
     */
    private fun ColumnDetail.toNewsDetail() = NewsDetail(id = id.toString(), title = title, slug = slug,
            category = contentTypeName, imageUrl = imageUrl, view = view, createdAt = createdAt,
            authorName = authorName, shortDescription = shortDescription, description = description,
            urlShare = "https://portal.example/${AppConstants.COLUMN}/$slug")

    companion object {
        // Each start overload puts one kind of extra, which initIntent reads back under the same
        // key.
        fun start(context: Context, news: News) = context.startActivity(
                Intent(context, NewsDetailActivity::class.java).putExtra(BundleKeys.KEY_NEWS_DETAIL, news))

        fun start(context: Context, otherNews: OtherNews) = context.startActivity(
                Intent(context, NewsDetailActivity::class.java).putExtra(BundleKeys.KEY_OTHER_NEWS_DETAIL, otherNews))

        fun start(context: Context, story: Story) = context.startActivity(
                Intent(context, NewsDetailActivity::class.java).putExtra(BundleKeys.KEY_STORY_DETAIL, story))

        fun startColumnDetail(context: Context, columnId: String) = context.startActivity(
                Intent(context, NewsDetailActivity::class.java).putExtra(BundleKeys.KEY_COLUMN_ID, columnId))

        /**
         * The notification's tap: opens the news item it names. One request code per message, so a
         * later notification does not replace an earlier one's extras.
         */
        fun getPendingIntent(context: Context, fromNotification: Boolean, notification: PelteRexNotification): PendingIntent {
            // NEW_TASK lets this start from a notification outside any activity. CLEAR_TOP
            // finishes any screens above an existing instance of this activity in the task.
            val intent = Intent(context, NewsDetailActivity::class.java)
                    .putExtra(BundleKeys.KEY_FROM_NOTIFICATION, fromNotification)
                    .putExtra(BundleKeys.KEY_NOTIFICATION, notification)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // UPDATE_CURRENT refreshes the extras of a pending intent with the same code, and
            // IMMUTABLE stops other apps from changing them. A null id hashes to 0, so such
            // notifications share one request code.
            return PendingIntent.getActivity(context, notification.id.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
