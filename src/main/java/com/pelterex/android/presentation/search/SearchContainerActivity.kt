/*
 * Hosts the search flow in a single fragment container, showing either the search form or a result
 * list. It reads a filter type and an optional Tag from the launch intent. With a tag and a
 * with-tag type it opens SearchResultFragment for that tag at once; otherwise it shows
 * SearchFragment. SearchFragment reports back through onSearchNews or onSearchGallery, which swap
 * in a result fragment. initIntent must run before initUI, because initUI reads filterType and
 * tag.
 */
package com.pelterex.android.presentation.search

import android.content.Context
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.pelterex.android.R
import com.pelterex.android.base.PelteRexBaseActivity
import com.pelterex.android.data.search.model.request.SearchGalleryRequest
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.domain.gallery.model.Tag
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.constant.BundleKeys
import com.pelterex.android.util.emptyString
import com.pelterex.android.util.extentions.getPx

import org.jetbrains.anko.startActivity

class SearchContainerActivity : PelteRexBaseActivity(), SearchFragment.OnSearchNewsListener {

    companion object {
        /**
         * Launches without a tag, so initUI shows the search form for this filter type.
         */
        fun start(context: Context, type: Int) {
            context.startActivity<SearchContainerActivity>(
                    BundleKeys.KEY_FILTER_TYPE to type
            )
        }

        /**
         * The tag is only used when type is NEWS_FILTER_WITH_TAG or GALLERY_FILTER_WITH_TAG; with
         * any other type it is read but the search form is shown.
         */
        fun start(context: Context, type: Int, tag: Tag) {
            context.startActivity<SearchContainerActivity>(
                    BundleKeys.KEY_FILTER_TYPE to type,
                    BundleKeys.KEY_NEWS_TAG to tag
            )
        }
    }

    private var tag: Tag? = null

    /**
     * Stays NEWS_FILTER when the intent carries no filter type extra.
     */
    private var filterType: Int = FilterType.NEWS_FILTER.type

    /**
     * Tag ids as Long; this same list instance is handed to the request built in initUI.
     */
    private val tags: MutableList<Long> = ArrayList()
    /**
     * Stays empty unless the activity was launched with a tag, and is passed to every
     * SearchResultFragment, including ones opened from the form.
     */
    private var tagName: String = emptyString()
    override val layoutResource: Int = R.layout.activity_search_container


    override fun initIntent() {
        filterType = intent.getIntExtra(BundleKeys.KEY_FILTER_TYPE, FilterType.NEWS_FILTER.type)
        tag = intent.getParcelableExtra<Tag>(BundleKeys.KEY_NEWS_TAG)
    }

    override fun initLib() {
    }

    override fun initUI() {
        initToolbar()
        // Example: NEWS_FILTER_WITH_TAG with a tag of id 7 makes tags [7] and opens results
        // straight away with isOnlyTag true, so no back stack entry is added.
        if (filterType == FilterType.NEWS_FILTER_WITH_TAG.type) {
            // With a null tag nothing is placed in the container.
            tag?.let { tag ->
                tags.add(tag.id.toLong())
                tagName = tag.name
                // The result fragment gets the plain NEWS_FILTER type, not the with-tag type.
                onSearchNews(SearchNewsRequest(
                        tags = tags
                ), FilterType.NEWS_FILTER.type, true)
            }
        } else if (filterType == FilterType.GALLERY_FILTER_WITH_TAG.type) {
            tag?.let { tag ->
                tags.add(tag.id.toLong())
                tagName = tag.name
                onSearchGallery(SearchGalleryRequest(
                        tags = tags
                ), FilterType.GALLERY_FILTER.type, true)
            }
        } else {
            showSearchConfig()
        }
    }

    override fun initAction() {
    }

    override fun initProcess() {
    }

    private fun initToolbar() {
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), getString(R.string.title_search), true)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Set after setupToolbar, so this close icon is the one shown.
        toolbar.navigationIcon = toolbar.resources.getDrawable(R.drawable.ic_appbar_dark_close)
        // A negative start margin pulls the title toward the navigation icon.
        toolbar.titleMarginStart = getPx(-4)
        toolbar.setTitleTextAppearance(this, R.style.PelteRexCustomToolbarTitle)
    }

    private fun showSearchConfig() {
        // replace without addToBackStack, so the form is the container's root entry.
        supportFragmentManager.beginTransaction()
                .replace(R.id.searchContainer,
                        SearchFragment.newInstance(filterType)
                                .apply {
                                    // Searches submitted in the form come back to this activity.
                                    onSearchNewsListener = this@SearchContainerActivity
                                }).commit()

    }

    override fun onSearchNews(request: SearchNewsRequest, filterType: Int, isOnlyTag: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
                .replace(R.id.searchContainer,
                        SearchResultFragment.newInstance(request, filterType, tagName)
                )
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

        // Only form-driven searches go on the back stack, so back returns to the form; a
        // tag-launched result has no form under it.
        if (!isOnlyTag) {
            transaction.addToBackStack(null)
        }

        transaction.commit()
    }

    /**
     * Same flow as onSearchNews, for a gallery request.
     */
    override fun onSearchGallery(request: SearchGalleryRequest, filterType: Int, isOnlyTag: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
                .replace(R.id.searchContainer,
                        SearchResultFragment.newInstance(request, filterType, tagName)
                )
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

        if (!isOnlyTag) {
            transaction.addToBackStack(null)
        }

        transaction.commit()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The close icon finishes the activity; the item still goes on to super.
        if (item?.itemId == android.R.id.home) {
            finishActivity()
        }
        return super.onOptionsItemSelected(item)
    }

}
