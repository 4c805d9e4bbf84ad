/*
 * Loads the list of media types through the injected view model and shows one tab and page per
 * type. initProcess starts the load, and the observer registered in initLib turns each Loading,
 * Success, Failure or Empty result into a state of the msvMedia view. On Success it builds the
 * pager and tabs from the list. A failed load offers a retry that calls the same load again, so
 * the new result comes back through the same observer.
 */
package com.pelterex.android.presentation.media

import android.arch.lifecycle.Observer
import android.support.design.widget.TabLayout
import com.pelterex.android.R
import com.pelterex.android.domain.media.model.MediaType
import com.pelterex.android.presentation.adapter.ViewPagerAdapter
import com.pelterex.android.presentation.reuseableviews.PelteRexViewPager
import com.pelterex.android.util.constant.MediaTypeId
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import org.koin.android.ext.android.inject

class MediaFragment : BaseFragment() {

    val mediaViewModel: MediaViewModel by inject()

    private lateinit var pagerAdapter: ViewPagerAdapter

    override val layoutResource = R.layout.fragment_media


    override fun initIntent() {

    }

    override fun initUI() {

    }

    override fun initLib() {
        // The fragment is the lifecycle owner, so updates are delivered only while the fragment's
        // lifecycle allows. Each branch looks its view up again through view!!.
        mediaViewModel.mediaType.observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> {
                    view!!.findViewById<MultiStateView>(R.id.msvMedia).showLoadingStatePelteRex()
                }
                is Result.Success -> {
                    view!!.findViewById<MultiStateView>(R.id.msvMedia).showDefaultStatePelteRex()
                    setupViewPagerMedia(result.data)
                }
                is Result.Failure -> {
                    view!!.findViewById<MultiStateView>(R.id.msvMedia).showErrorStatePelteRex(result.throwable) {
                        mediaViewModel.loadMediaType()
                    }
                }
                is Result.Empty -> {
                    view!!.findViewById<MultiStateView>(R.id.msvMedia)
                        .showEmptyStatePelteRex(getString(R.string.message_empty_media),resources.getDrawable(R.drawable.ic_error_no_result))
                }
            }
        })

    }

    override fun initAction() {

    }

    override fun initProcess() {
        mediaViewModel.loadMediaType()
    }

    /**
     * Each call builds a fresh adapter and replaces the pager's current one, so a repeated Success
     * rebuilds every page and tab.
     */
    fun setupViewPagerMedia(listMedia: List<MediaType>) {
        val listFragment: MutableList<BaseFragment> = mutableListOf()
        // One fragment per media type in list order, each tab titled after its type's id; a type
        // without a title here keeps the name the server gives it.
        val listTitle: MutableList<String> = listMedia.map { media ->
            when (media.id) {
                MediaTypeId.ELECTRONIC.type -> getString(R.string.title_electronic_magazine)
                MediaTypeId.PROGRESS_REPORT.type -> getString(R.string.title_progress_report)
                MediaTypeId.SITUATION_REPORT.type -> getString(R.string.title_situation_report)
                MediaTypeId.HUMAN_CONTACT.type -> getString(R.string.label_public_relation)
                else -> media.name
            }
        }.toMutableList()

        // Pages are added in the same order as the titles above, so page i pairs with title i; for
        // example, the third type gets the third tab.
        for (media in listMedia) {
            listFragment.add(MediaTypeFragment.newInstance(media))
        }

        pagerAdapter = ViewPagerAdapter(childFragmentManager, listFragment, listTitle)

        view!!.findViewById<PelteRexViewPager>(R.id.vpMedia).adapter = pagerAdapter

        // Tabs are created from the pager's adapter, so this step has to come after the adapter is
        // set above.
        view!!.findViewById<TabLayout>(R.id.tabMedia).setupWithViewPager(view!!.findViewById<PelteRexViewPager>(R.id.vpMedia))

        // Keeps up to four pages on each side of the current one alive, so with five media types
        // no page is destroyed while swiping between them.
        view!!.findViewById<PelteRexViewPager>(R.id.vpMedia).offscreenPageLimit = 4
    }
}
