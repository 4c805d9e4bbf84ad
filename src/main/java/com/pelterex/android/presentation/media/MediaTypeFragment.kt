/*
 * Shows one category of media, chosen by the MediaType passed in the arguments. Three categories
 * page media from the view model into separate MediaTypeAdapter instances with endless scroll. Ids
 * other than those three fall to a contacts list of title/description pairs fed by the
 * publicRelations LiveData. A row can ask for storage permissions, after which a file download is
 * queued; this fragment observes download progress, attaching in onResume and detaching in
 * onDestroy, and updates the matching row. mediaType is lateinit, so initIntent must run before
 * any code that reads it.
 */
package com.pelterex.android.presentation.media

import android.Manifest
import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.pelterex.android.R
import com.pelterex.android.domain.media.model.Media
import com.pelterex.android.domain.media.model.MediaType
import com.pelterex.android.domain.media.model.PublicRelations
import com.pelterex.android.presentation.adapter.ContactHumanResAdapter
import com.pelterex.android.presentation.adapter.MediaTypeAdapter
import com.pelterex.android.util.constant.MediaTypeId
import com.pelterex.android.util.constant.MediaTypeParam
import com.pelterex.android.util.constant.BundleKeys
import com.pelterex.android.util.createFilePath
import com.pelterex.android.util.extentions.disabled
import com.pelterex.android.util.extentions.enabled
import com.pelterex.android.util.extentions.hideLoading
import com.pelterex.android.util.extentions.requestPermission
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.pelterex.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showDefaultState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleo.utils.isNetworkConnected
import com.zenbevex.nucleo.utils.showToast
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.FetchObserver
import com.tonyodev.fetch2core.Reason
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_media_type.*
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import com.pelterex.android.util.fetch
import com.pelterex.android.util.newRequests
import com.pelterex.android.util.startDownload
import com.pelterex.android.util.updateProgress

/**
 * Implements OnLoadMoreListener so the paging adapters can ask for further pages, and
 * FetchObserver<Download> so download updates arrive in onChanged.
 */
class MediaTypeFragment : BaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener,
        FetchObserver<Download> {

    companion object {
        const val SINGLE_MEDIA = 1

        @JvmStatic
        fun newInstance(type: MediaType) = MediaTypeFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BundleKeys.KEY_MEDIA_TYPE, type)
            }
        }
    }

    override val layoutResource = R.layout.fragment_media_type

    /**
     * Assigned only in initIntent; reading it earlier throws UninitializedPropertyAccessException.
     * Every when over its id picks the adapter and the request parameter.
     */
    internal lateinit var mediaType: MediaType
    /**
     * Start position for the first page requested by initialLoadMedia; later pages use the skip
     * value reported by the adapter instead.
     */
    private var offset = 0
    internal val mediaViewModel: MediaViewModel by inject()
    /**
     * Koin builds RxPermissions with this fragment as its parameter, so permission requests are
     * tied to it.
     */
    private val rxPermission: RxPermissions by inject { parametersOf(this) }
    private val disposable: CompositeDisposable by inject()

    /**
     * Each paged category gets its own lazy adapter so their items stay apart; row callbacks route
     * to requestPermissions. Lazy creation defers requireContext until first use, when the
     * fragment is attached.
     */
    private val eMagazineAdapter by lazy {
        MediaTypeAdapter(requireContext()) { requestPermissions(it) }
    }
    private val progressReportAdapter by lazy {
        MediaTypeAdapter(requireContext()) { requestPermissions(it) }
    }
    private val situationReportAdapter by lazy {
        MediaTypeAdapter(requireContext()) { requestPermissions(it) }
    }
    private val contactHumanResAdapter by lazy {
        ContactHumanResAdapter(requireContext())
    }

    /**
     * Page size for every request, first or later; the limit argument passed to onLoadMore is
     * ignored in favour of this field.
     */
    private var limit = 10
    /**
     * Holds the most recent page handed to a show method, not the whole list; its size is passed
     * to startDownload.
     */
    private var medias: List<Media> = emptyList()

    override fun initLib() {
        rxPermission.setLogging(true)
        initObserver()
    }

    override fun initIntent() {
        arguments?.let {
            // The !! throws if the key is missing; if arguments is null nothing is assigned and
            // mediaType stays uninitialized.
            mediaType = it.getParcelable(BundleKeys.KEY_MEDIA_TYPE)!!
        }
    }

    override fun initUI() {
        rvMediaType.apply {
            // Electronic magazines use a three-column vertical grid; all other types use a
            // single-column list.
            layoutManager = if (mediaType.id == MediaTypeId.ELECTRONIC.type) {
                GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
            } else {
                LinearLayoutManager(requireContext())
            }
            setHasFixedSize(true)
            // Any id other than the three paged ones gets contactHumanResAdapter, which
            // showPublicRelations fills.
            adapter = when (mediaType.id) {
                MediaTypeId.ELECTRONIC.type -> eMagazineAdapter
                MediaTypeId.PROGRESS_REPORT.type -> progressReportAdapter
                MediaTypeId.SITUATION_REPORT.type -> situationReportAdapter
                else -> contactHumanResAdapter
            }
        }
    }

    override fun initAction() {
        // The swipe spinner is hidden at once; loading is shown instead through msvMediaType when
        // the request reports Loading.
        srlMedia.setOnRefreshListener {
            srlMedia.hideLoading()
            when (mediaType.id) {
                MediaTypeId.ELECTRONIC.type -> {

                    // Clearing first matters because the show methods call addOrUpdate, so a
                    // reloaded first page would otherwise be merged into the old rows.
                    eMagazineAdapter.clear()
                    eMagazineAdapter.setEndlessScroll(rvMediaType)
                    eMagazineAdapter.mediaType = mediaType.id

                    initialLoadMedia(MediaTypeParam.E_MAGAZINE.param)
                }
                MediaTypeId.PROGRESS_REPORT.type -> {

                    progressReportAdapter.clear()
                    progressReportAdapter.setEndlessScroll(rvMediaType)
                    progressReportAdapter.mediaType = mediaType.id

                    initialLoadMedia(MediaTypeParam.PROGRESS_REPOSRT.param)
                }
                MediaTypeId.SITUATION_REPORT.type -> {

                    situationReportAdapter.clear()
                    situationReportAdapter.setEndlessScroll(rvMediaType)
                    situationReportAdapter.mediaType = mediaType.id

                    initialLoadMedia(MediaTypeParam.SITUATION_REPORT.param)
                }
                MediaTypeId.HUMAN_CONTACT.type -> {
                    // Only triggers the request; its results arrive on publicRelations, which
                    // initObserver handles.
                    mediaViewModel.getListPublicRelations()
                }
            }
        }
    }

    override fun initProcess() {
        loadMedia()
    }

    /**
     * First load and error-retry path. Unlike refresh, it registers this fragment as the load-more
     * listener and does not clear the adapter.
     */
    internal fun loadMedia() {
        when (mediaType.id) {
            MediaTypeId.ELECTRONIC.type -> {
                eMagazineAdapter.setEndlessScroll(rvMediaType)
                eMagazineAdapter.mediaType = mediaType.id
                eMagazineAdapter.setOnLoadMoreListener(this)

                initialLoadMedia(MediaTypeParam.E_MAGAZINE.param)
            }
            MediaTypeId.PROGRESS_REPORT.type -> {
                progressReportAdapter.setEndlessScroll(rvMediaType)
                progressReportAdapter.mediaType = mediaType.id
                progressReportAdapter.setOnLoadMoreListener(this)

                initialLoadMedia(MediaTypeParam.PROGRESS_REPOSRT.param)
            }
            MediaTypeId.SITUATION_REPORT.type -> {
                situationReportAdapter.setEndlessScroll(rvMediaType)
                situationReportAdapter.mediaType = mediaType.id
                situationReportAdapter.setOnLoadMoreListener(this)

                initialLoadMedia(MediaTypeParam.SITUATION_REPORT.param)
            }
            MediaTypeId.HUMAN_CONTACT.type -> {
                mediaViewModel.getListPublicRelations()
            }
        }
    }

    /**
     * Resets the adapter's endless-scroll state, then observes a new LiveData for the first page.
     * Each call adds another observer bound to this fragment's lifecycle.
     */
    private fun initialLoadMedia(param: String) {
        when (mediaType.id) {
            MediaTypeId.ELECTRONIC.type -> eMagazineAdapter.resetEndlessScroll()
            MediaTypeId.PROGRESS_REPORT.type -> progressReportAdapter.resetEndlessScroll()
            MediaTypeId.SITUATION_REPORT.type -> situationReportAdapter.resetEndlessScroll()
        }
        // Example: electronic type with offset 0 and limit 10 requests the E_MAGAZINE parameter
        // with 0 and 10.
        mediaViewModel.getListMediaType(param, offset, limit).observe(this, Observer { result ->
            // Loading
            if (result is Result.Loading) {
                msvMediaType.showLoadingStatePelteRex()
                srlMedia.disabled()

            } else if (result is Result.Empty) {
                // Every branch except Loading re-enables the swipe, so the user can pull again
                // after an empty, failed or successful load.
                srlMedia.enabled()
                with(msvMediaType) {
                    val iconEmpty = this@MediaTypeFragment.resources.getDrawable(R.drawable.ic_empty_media)
                    showEmptyStatePelteRex(getString(R.string.message_empty_media), iconEmpty, getString(R.string.title_empty_media))
                }

            } else if (result is Result.Failure) {

                srlMedia.enabled()
                with(msvMediaType) {
                    // The retry action runs loadMedia, which chooses the category again from
                    // mediaType.id.
                    showErrorStatePelteRex(result.throwable) {
                        loadMedia()
                    }
                }

            } else if (result is Result.Success) {
                srlMedia.enabled()
                val datas = result.data
                // A Success with null or empty data shows the same empty screen as Result.Empty.
                if (datas.isNullOrEmpty()) {
                    with(msvMediaType) {
                        val iconEmpty = this@MediaTypeFragment.resources.getDrawable(R.drawable.ic_empty_media)
                        showEmptyStatePelteRex(getString(R.string.message_empty_media), iconEmpty, getString(R.string.title_empty_media))
                    }

                } else {
                    with(msvMediaType) {
                        showDefaultStatePelteRex()
                    }

                    // HUMAN_CONTACT has no branch here because its data comes through
                    // publicRelations.
                    when (mediaType.id) {
                        MediaTypeId.ELECTRONIC.type -> showMediaElectronic(result.data)
                        MediaTypeId.PROGRESS_REPORT.type -> showProgressReport(result.data)
                        MediaTypeId.SITUATION_REPORT.type -> showSituationReport(result.data)
                    }
                }
            }
        })
    }

    /**
     * Observes publicRelations once; getListPublicRelations calls from refresh, loadMedia and the
     * error retry all deliver their results here.
     */
    private fun initObserver() {
        mediaViewModel.publicRelations.observe(this, Observer { result ->
            // Loading
            if (result is Result.Loading) {
                // This path uses the shared showLoadingState and showDefaultState, while the media
                // paths use the PelteRex variants.
                msvMediaType.showLoadingState()
                srlMedia.disabled()

            } else if (result is Result.Empty) {
                srlMedia.enabled()
                with(msvMediaType) {
                    val iconEmpty = this@MediaTypeFragment.resources.getDrawable(R.drawable.ic_empty_media)
                    showEmptyStatePelteRex(getString(R.string.message_empty_media), iconEmpty, getString(R.string.title_empty_media))
                }
            } else if (result is Result.Success) {
                srlMedia.enabled()
                with(msvMediaType) {
                    showDefaultState()
                }
                // The list is not checked for emptiness here; an empty Success shows the default
                // state with no rows.
                showPublicRelations(result.data)

                // Error
            } else if (result is Result.Failure) {
                srlMedia.enabled()
                with(msvMediaType) {
                    showErrorStatePelteRex(result.throwable) {
                        mediaViewModel.getListPublicRelations()
                    }
                }
            }
        })
    }

    internal fun showMediaElectronic(datas: List<Media>) {
        // Overwritten on every page, so after paging it holds only the latest page.
        medias = datas

        eMagazineAdapter.addOrUpdate(datas)
    }

    internal fun showProgressReport(datas: List<Media>) {
        medias = datas
        progressReportAdapter.addOrUpdate(datas)
    }

    internal fun showSituationReport(datas: List<Media>) {
        medias = datas
        situationReportAdapter.addOrUpdate(datas)
    }

    /**
     * A null skip sends no request. Example: skip 10 for electronic calls afterLoadMedia with the
     * E_MAGAZINE parameter, offset 10 and limit 10.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        skip?.let {
            when (mediaType.id) {
                MediaTypeId.ELECTRONIC.type -> afterLoadMedia(MediaTypeParam.E_MAGAZINE.param, it, this.limit)
                MediaTypeId.PROGRESS_REPORT.type -> afterLoadMedia(MediaTypeParam.PROGRESS_REPOSRT.param, it, this.limit)
                MediaTypeId.SITUATION_REPORT.type -> afterLoadMedia(MediaTypeParam.SITUATION_REPORT.param, it, this.limit)
            }
        }
    }

    /**
     * Same mapping as onLoadMore; the adapter's retry button leads here after showLoadMoreError.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        skip?.let {
            when (mediaType.id) {
                MediaTypeId.ELECTRONIC.type -> afterLoadMedia(MediaTypeParam.E_MAGAZINE.param, it, this.limit)
                MediaTypeId.PROGRESS_REPORT.type -> afterLoadMedia(MediaTypeParam.PROGRESS_REPOSRT.param, it, this.limit)
                MediaTypeId.SITUATION_REPORT.type -> afterLoadMedia(MediaTypeParam.SITUATION_REPORT.param, it, this.limit)
            }
        }
    }

    /**
     * Reports progress through the adapter footer and leaves msvMediaType untouched. Empty calls
     * finishLoadMore, and Failure shows the footer error that leads to
     * onLoadMoreRetryButtonClicked. The offset parameter shadows the field.
     */
    private fun afterLoadMedia(param: String, offset: Int, limit: Int) {

        mediaViewModel.getListMediaType(param, offset, limit).observe(this, Observer { result ->
            // Loading
            if (result is Result.Loading) {
                srlMedia.disabled()
                when (mediaType.id) {
                    MediaTypeId.ELECTRONIC.type -> eMagazineAdapter.showLoadMoreLoading()
                    MediaTypeId.PROGRESS_REPORT.type -> progressReportAdapter.showLoadMoreLoading()
                    MediaTypeId.SITUATION_REPORT.type -> situationReportAdapter.showLoadMoreLoading()
                }

            } else if (result is Result.Empty) {
                srlMedia.enabled()

                when (mediaType.id) {
                    MediaTypeId.ELECTRONIC.type -> eMagazineAdapter.finishLoadMore()
                    MediaTypeId.PROGRESS_REPORT.type -> progressReportAdapter.finishLoadMore()
                    MediaTypeId.SITUATION_REPORT.type -> situationReportAdapter.finishLoadMore()
                }

            } else if (result is Result.Failure) {
                srlMedia.enabled()
                when (mediaType.id) {
                    MediaTypeId.ELECTRONIC.type -> eMagazineAdapter.showLoadMoreError()
                    MediaTypeId.PROGRESS_REPORT.type -> progressReportAdapter.showLoadMoreError()
                    MediaTypeId.SITUATION_REPORT.type -> situationReportAdapter.showLoadMoreError()
                }

            } else if (result is Result.Success) {
                srlMedia.enabled()

                when (mediaType.id) {
                    MediaTypeId.ELECTRONIC.type -> {
                        eMagazineAdapter.hideLoadMoreLoading()
                        showMediaElectronic(result.data)
                    }
                    MediaTypeId.PROGRESS_REPORT.type -> {
                        progressReportAdapter.hideLoadMoreLoading()
                        showProgressReport(result.data)
                    }
                    MediaTypeId.SITUATION_REPORT.type -> {
                        situationReportAdapter.hideLoadMoreLoading()
                        showSituationReport(result.data)
                    }
                }
            }
        })
    }

    internal fun showPublicRelations(datas: List<PublicRelations>) {
        // Maps each PublicRelations to a (title, description) pair in list order; the index is
        // unused.
        val contact: ArrayList<Pair<String, String>> = arrayListOf()
        datas.forEachIndexed { _, relations ->
            contact.add(Pair(relations.title, relations.description))
        }
        contactHumanResAdapter.addOrUpdate(contact)
    }

    private fun downloadFile(media: Media) {
        // The target path is derived from the media name and URL, and every request is tagged with
        // group 1.
        val path = createFilePath(media.name, media.fileUrl)
        val request = Request(media.fileUrl, path).apply {
            groupId = 1
        }

        // When offline, only a toast is shown and no request is queued.
        if (isNetworkConnected) {
            // Passes this fragment as the observer, together with the size of the latest page.
            startDownload(requireContext(), medias.size, this, request)

        } else {
            val text = getString(R.string.error_no_internet_connection)
            showToast(text)
        }
    }

    override fun onDestroy() {
        // Ends any permission request subscriptions still held in disposable.
        if (!disposable.isDisposed) disposable.dispose()
        // No more progress reaches this fragment once it is gone.
        for (r in newRequests) {
            // Iterates the same newRequests list as onResume so each observer attached there is
            // removed; if fetch is null the call is skipped.
            fetch?.removeFetchObserversForDownload(r.id, this)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Attaches again on every resume for each pending request id, so progress for downloads
        // started earlier reaches onChanged.
        if (newRequests.isNotEmpty()) {
            for (r in newRequests) {
                fetch?.attachFetchObserversForDownload(r.id, this)
            }
        }
    }

    override fun onChanged(data: Download, reason: Reason) {
        // Progress is forwarded by download id and the row follows the status. The reason is not used.
        updateProgress(requireContext(), data.progress, data.id)
        changeViewItem(data, data.status.value)
    }

    private fun changeViewItem(download: Download, status: Int) {
        // Only a MediaTypeAdapter is searched; with the contact adapter the safe cast yields null
        // and the list is empty. Items already downloaded are filtered out.
        val available = (rvMediaType.adapter as? MediaTypeAdapter)?.datas.orEmpty().filterNotNull().filter { !it.isDownloaded }
        available.forEach { media ->
            if (media.fileUrl == download.url) {
                media.apply {
                    downloadStatus = status

                    // Example: once a COMPLETED status arrives, isDownloaded is set, and later
                    // updates for that URL are filtered out above.
                    if (status == Status.COMPLETED.value) isDownloaded = true

                    // Passing the single updated item to its category's adapter refreshes that
                    // row.
                    when (mediaType.id) {
                        MediaTypeId.ELECTRONIC.type -> eMagazineAdapter.addOrUpdate(media)
                        MediaTypeId.PROGRESS_REPORT.type -> progressReportAdapter.addOrUpdate(media)
                        MediaTypeId.SITUATION_REPORT.type -> situationReportAdapter.addOrUpdate(media)
                    }

                }
            }
        }
    }

    /**
     * Called from adapter rows. Asks for both storage permissions, with the subscription kept in
     * disposable so onDestroy can end it.
     */
    internal fun requestPermissions(media: Media) {
        rxPermission.requestPermission(
                arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                disposable
        ) { granted ->
            if (granted) {
                // The download is queued before the toast. The toast fills label_start_download
                // with the URL's last path segment, e.g. a URL ending in /files/report.pdf gives
                // report.pdf.
                downloadFile(media)
                val text = getString(R.string.label_start_download)
                val fileName = Uri.parse(media.fileUrl).lastPathSegment
                showToast(String.format(text, fileName))
            } else {
                showToast("Permission is needed to access application")
            }
        }
    }
}
