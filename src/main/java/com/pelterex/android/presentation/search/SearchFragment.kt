/*
 * Builds the search filter screen and turns the user's choices into a news or gallery search
 * request handed to a listener. The filter-type spinner sets `filterType`, and `initialLoadFilter`
 * then relabels the form, hides or shows the editor widgets and asks `searchViewModel` for that
 * mode's lists. The LiveData observers in `initObserver` fill the category grid and the author and
 * editor spinners. Spinner, grid and date-picker callbacks store the picks in fields such as
 * `category`, `authorId`, `editorId`, `photographer`, `startDate` and `endDate`. `validateSearch`
 * reads those fields when the search button is tapped.
 */
package com.pelterex.android.presentation.search

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.pelterex.android.R
import com.pelterex.android.data.search.model.request.SearchGalleryRequest
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.domain.news.model.NewsCategory
import com.pelterex.android.domain.search.model.Filter
import com.pelterex.android.presentation.adapter.TagsAndCategoryAdapter
import com.pelterex.android.util.convertToReadableDate
import com.pelterex.android.util.emptyString
import com.pelterex.android.util.getQueryDate
import com.pelterex.android.util.localeIndonesia
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.constant.BundleKeys
import com.pelterex.android.util.custom.CustomItemDecoration
import com.pelterex.android.util.extentions.px
import com.pelterex.android.util.extentions.showDefaultStatePelteRex
import com.pelterex.android.util.extentions.showEmptyStatePelteRex
import com.pelterex.android.util.extentions.showErrorStatePelteRex
import com.pelterex.android.util.extentions.showLoadingStatePelteRex
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_search.*
import org.koin.android.viewmodel.ext.android.viewModel

class SearchFragment : BaseFragment(), TagsAndCategoryAdapter.OnTagCategoryListener {

    /**
     * Both calendars start at the current day, and the date picker writes each pick back into
     * them, so reopening a picker starts on the last chosen date.
     */
    private val fromDate: Calendar = Calendar.getInstance()
    private val toDate: Calendar = Calendar.getInstance()
    val searchViewModel: SearchViewModel by viewModel()

    /**
     * Id of the single selected category or tag, or null when none is selected; `onItemClicked`
     * sets and clears it, and `initialLoadFilter` and `onActivityCreated` reset it.
     */
    private var category: Long? = null
    private var editorId: Long? = null
    private var authorId: Long? = null
    /**
     * Starts as news mode; `initIntent` may replace it from the arguments, and the filter-type
     * spinner changes it at runtime.
     */
    private var filterType: Int = FilterType.NEWS_FILTER.type

    /**
     * The adapter is built lazily because it needs a non-null `context`, which exists only once
     * the fragment is attached.
     */
    private val searchNewsCategoryAdapter by lazy {
        TagsAndCategoryAdapter(
            context = context!!,
            data = arrayListOf()
        )
    }

    /**
     * Index 0 of each list is a placeholder `Filter` with id 0, so a spinner position maps
     * straight to a list index.
     */
    private lateinit var editorList: MutableList<Filter>
    private lateinit var authorList: MutableList<Filter>

    /**
     * Receives the finished request from `validateSearch`; if it is null, the search tap produces
     * no request.
     */
    var onSearchNewsListener: OnSearchNewsListener? = null
    private val filterTypeList = arrayListOf<String>()

    private lateinit var searchNewsRequest: SearchNewsRequest
    private lateinit var searchGalleryRequest: SearchGalleryRequest

    override val layoutResource: Int = R.layout.fragment_search

    override fun initProcess() {
    }

    override fun initLib() {
        initObserver()
    }

    /**
     * Counts filter-type selections since the last search; `validateSearch` sets it back to 0.
     */
    private var check = 0

    private fun initObserver() {
        // `msvCategories` is shared by categories and album tags, so whichever mode last loaded
        // owns this view's state.
        searchViewModel.categoriesSearch.observe(this, Observer {
            when (it) {
                is Result.Loading -> {
                    msvCategories.showLoadingStatePelteRex()
                }

                is Result.Empty -> {
                    msvCategories.showEmptyStatePelteRex(
                        getString(R.string.message_empty_categories),
                        resources.getDrawable(R.drawable.ic_empty_news),
                        getString(R.string.title_empty_category)
                    )
                }

                is Result.Failure -> {
                    msvCategories.showErrorStatePelteRex(it.throwable) {
                        searchViewModel.getCategories()
                    }
                }

                is Result.Success -> {
                    msvCategories.showDefaultStatePelteRex()
                    initNewsCategory(it.data)
                }
            }
        })

        // Writers and photographers both drive `msvNewsAuthor` and the author spinner, and they
        // differ only in the retry call.
        searchViewModel.newsWrites.observe(this, Observer {
            when (it) {
                is Result.Loading -> {
                    msvNewsAuthor.showLoadingStatePelteRex()
                }

                is Result.Empty -> {
                    // An empty result still rebuilds the spinner, leaving only the placeholder
                    // entry rather than an empty-state view.
                    msvNewsAuthor.showDefaultStatePelteRex()
                    initShowAuthorsOrPhotographers(arrayListOf())
                }

                is Result.Failure -> {
                    msvNewsAuthor.showErrorStatePelteRex(it.throwable) {
                        searchViewModel.getNewsWriters()
                    }
                }

                is Result.Success -> {
                    msvNewsAuthor.showDefaultStatePelteRex()
                    initShowAuthorsOrPhotographers(it.data)
                }
            }
        })

        searchViewModel.photographers.observe(this, Observer {
            when (it) {
                is Result.Loading -> {
                    msvNewsAuthor.showLoadingStatePelteRex()
                }

                is Result.Empty -> {
                    msvNewsAuthor.showDefaultStatePelteRex()
                    initShowAuthorsOrPhotographers(arrayListOf())
                }

                is Result.Failure -> {
                    msvNewsAuthor.showErrorStatePelteRex(it.throwable) {
                        searchViewModel.getPhotgraphers()
                    }
                }

                is Result.Success -> {
                    msvNewsAuthor.showDefaultStatePelteRex()
                    initShowAuthorsOrPhotographers(it.data)
                }
            }
        })

        searchViewModel.albumTags.observe(this, Observer {
            when (it) {
                is Result.Loading -> {
                    msvCategories.showLoadingStatePelteRex()
                }

                is Result.Empty -> {
                    msvCategories.showEmptyStatePelteRex(
                        getString(R.string.message_empty_categories),
                        resources.getDrawable(R.drawable.ic_empty_news),
                        getString(R.string.title_empty_category)
                    )
                }

                is Result.Failure -> {
                    msvCategories.showErrorStatePelteRex(it.throwable) {
                        searchViewModel.getAlbumTags()
                    }
                }

                is Result.Success -> {
                    msvCategories.showDefaultStatePelteRex()
                    // Tags arrive as `Filter` items and are converted first, so the category grid
                    // and its adapter only handle `NewsCategory`.
                    initNewsCategory(mappingDataForTag(it.data))
                }
            }
        })

        searchViewModel.editors.observe(this, Observer {
            when (it) {
                is Result.Loading -> {
                    msvNewsEditor.showLoadingStatePelteRex()
                }

                is Result.Empty -> {
                    msvNewsEditor.showDefaultStatePelteRex()
                    initShowEditors(arrayListOf())
                }

                is Result.Failure -> {
                    msvNewsEditor.showErrorStatePelteRex(it.throwable) {
                        searchViewModel.getEditors()
                    }
                }

                is Result.Success -> {
                    msvNewsEditor.showDefaultStatePelteRex()
                    initShowEditors(it.data)
                }
            }
        })
    }

    /**
     * Copies each tag's id as text and its name as the category name, so a tag with id 42 becomes
     * category "42", and `onItemClicked` later parses it back to 42L.
     */
    fun mappingDataForTag(datas: List<Filter>): List<NewsCategory> {
        return datas.map {
            NewsCategory(
                id = it.id.toString(),
                categoryName = it.name
            )
        }
    }

    /**
     * The value put there by `newInstance` is used; news mode is the fallback when no arguments or
     * no key are present.
     */
    override fun initIntent() {
        arguments?.let {
            filterType = it.getInt(BundleKeys.KEY_FILTER_TYPE, FilterType.NEWS_FILTER.type)
        }
    }

    override fun initUI() {
        // `filterTypeList` belongs to the fragment and outlives its view, so this check stops the
        // labels from being added again each time the UI is rebuilt.
        if (filterTypeList.isEmpty()) {
            val filterTypeLabels: Array<String> = resources.getStringArray(R.array.filter_type)
            filterTypeList.addAll(filterTypeLabels)
        }

        context?.let {
            ArrayAdapter<String>(
                it,
                R.layout.item_custom_spinner,
                filterTypeList
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spnFilterType.adapter = this
            }
        }

        rvNewsCategory.apply {
            // Four columns of category chips, laid out vertically.
            layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            addItemDecoration(
                CustomItemDecoration(
                    leftMargin = 6.px,
                    topMargin = 16.px,
                    rightMargin = 6.px,
                    bottomMargin = 16.px
                )
            )
            setHasFixedSize(true)
            // Nested scrolling is off, so the grid scrolls with the surrounding layout instead of
            // on its own.
            isNestedScrollingEnabled = false
            adapter = searchNewsCategoryAdapter
        }
    }

    override fun initAction() {
        // Each date field opens a picker bound to its own calendar, and `isStartDate` decides
        // whether the result goes to `startDate` or `endDate`.
        edtStartDate.onClick {
            setDatePickerDialog(
                edtDate = it.findViewById(R.id.edtStartDate),
                calendar = fromDate,
                isStartDate = true
            )
        }

        edtEndDate.onClick {
            setDatePickerDialog(
                edtDate = it.findViewById(R.id.edtEndDate),
                calendar = toDate,
                isStartDate = false
            )
        }

        // Action Search
        btnSearchNews.onClick {
            validateSearch()
        }

        // Position 0 selects news and position 1 selects gallery; any other position leaves
        // `filterType` as it was before the form reloads.
        spnFilterType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                check+=1
                if(check > 0) {
                    when (position) {
                        0 -> {
                            filterType = FilterType.NEWS_FILTER.type
                        }
                        1 -> {
                            filterType = FilterType.GALLERY_FILTER.type
                        }
                    }

                    // Each time a type is chosen, the form is reset and that mode's lists are
                    // fetched again.
                    initialLoadFilter()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        spnNewsEditor.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes straight into `editorList`, so position 0 gives the
                // placeholder id 0.
                editorId = editorList[position].id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        spnNewsAuthor.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The same spinner holds authors in news mode, stored by id, and photographers in
                // gallery mode, stored by name.
                if (filterType == FilterType.NEWS_FILTER.type) {
                    authorId = authorList[position].id
                } else {
                    photographer = authorList[position].name
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        category = null
        // Moves the type spinner to the mode given in the arguments; the selection listener set in
        // `initAction` reacts to the selected position.
        spnFilterType.setSelection(if (filterType == FilterType.GALLERY_FILTER.type) 1 else 0)
    }

    /**
     * Clears the category and both dates before switching modes, so a value picked in one mode is
     * not carried into the other.
     */
    private fun initialLoadFilter() {
        category = null
        startDate = emptyString()
        endDate = emptyString()
        edtStartDate.setText(null)
        edtEndDate.setText(null)

        if(filterType == FilterType.GALLERY_FILTER.type) {
            // The `true` argument animates the change. The spinner is set to the current mode so
            // it still matches when the mode came from arguments.
            spnFilterType.setSelection(1, true)
            tvLabelCategory.text = getString(R.string.title_tag)
            tvLabelNewsAuthor.text = getString(R.string.label_photographer)
            tvLabelNewsEditor.gone()
            searchByContainer.gone()
            msvNewsEditor.gone()
            viewLine1.gone()
            viewLine5.gone()

            // Gallery mode fetches photographers and album tags. News mode fetches categories,
            // editors and writers.
            searchViewModel.getPhotgraphers()
            searchViewModel.getAlbumTags()
        } else {
            spnFilterType.setSelection(0, true)
            tvLabelCategory.text = getString(R.string.label_category)
            tvLabelNewsAuthor.text = getString(R.string.label_author)
            tvLabelNewsEditor.visible()
            searchByContainer.visible()
            msvNewsEditor.visible()
            viewLine1.visible()
            viewLine5.visible()

            searchViewModel.getCategories()
            searchViewModel.getEditors()
            searchViewModel.getNewsWriters()
        }
    }

    /**
     * Replaces the grid's content and makes this fragment the click listener, so tapping a chip
     * reaches `onItemClicked`.
     */
    fun initNewsCategory(categories: List<NewsCategory>) {
        searchNewsCategoryAdapter.run {
            clear()
            addOrUpdate(categories)
            listener = this@SearchFragment
        }
    }

    /**
     * Builds a new list headed by a placeholder with id 0, labelled for photographers or authors
     * according to the current mode, followed by the loaded entries in order.
     */
    fun initShowAuthorsOrPhotographers(authors: List<Filter>) {
        authorList = mutableListOf()
        authorList.clear()
        val placeHolderText = if(filterType == FilterType.GALLERY_FILTER.type) getString(R.string.action_choose_photographer) else getString(R.string.action_choose_author)
        authorList.add(
            0,
            Filter(
                id = 0,
                name = placeHolderText,
                code = emptyString(),
                language = emptyString()
            )
        )
        authors.forEach {
            authorList.add(it)
        }

        context?.let {
            // `ArrayAdapter` shows each `Filter` using its `toString()`.
            ArrayAdapter<Filter>(it, android.R.layout.simple_spinner_item, authorList)
                .apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    spnNewsAuthor.adapter = this
                }
        }
    }

    /**
     * Builds the editor list the same way, with a placeholder with id 0 at index 0.
     */
    fun initShowEditors(editors: List<Filter>) {
        editorList = mutableListOf()
        editorList.clear()
        val placeHolderText = getString(R.string.action_choose_editor)
        editorList.add(
            0,
            Filter(
                id = 0,
                name = placeHolderText,
                code = emptyString(),
                language = emptyString()
            )
        )
        editors.forEach {
            editorList.add(it)
        }

        context?.let {
            ArrayAdapter<Filter>(it, android.R.layout.simple_spinner_item, editorList).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spnNewsEditor.adapter = this
            }
        }
    }

    /**
     * Set Date Picker for setting date filter
     *
     * @param edtDate: Edit Text box of date
     * @param calendar: Set calendar by default
     * @param isStartDate: Whether the picked date is the start date or the end date
     * */
    private fun setDatePickerDialog(
        edtDate: AppCompatEditText,
        calendar: Calendar,
        isStartDate: Boolean
    ) {
        // Setting the default locale changes it for the whole process, not only for this dialog.
        context?.let { context ->
            Locale.setDefault(localeIndonesia)

            val datePickerDialog = DatePickerDialog(
                context,
                AlertDialog.THEME_HOLO_LIGHT,
                { _, year, month, day ->
                    edtDate.setText(convertToReadableDate("$day ${month + 1} $year"))
                    // The picker's month is zero-based: picking day 5 of the third month gives
                    // month 2, so the text shown is built from "5 3" plus the year.
                    calendar[year, month] = day
                    // A fresh calendar is used for the query string, and `getQueryDate` formats
                    // its `Date` into the value sent with the request.
                    val tempDate: Calendar = Calendar.getInstance().apply {
                        set(year, month, day)
                    }

                    tempDate.time.let {
                        val date = it.getQueryDate()

                        if (isStartDate) {
                            startDate = date
                        } else {
                            endDate = date
                        }
                    }
                },
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )

            // Caps the picker at the present moment, so future dates cannot be chosen.
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
            // An empty title replaces the date the dialog would otherwise show as its title.
            datePickerDialog.setTitle(emptyString())
            datePickerDialog.show()
        }
    }

    /**
     * Only one category is kept: selecting a chip replaces the previous id, and deselecting clears
     * it to null.
     */
    override fun onItemClicked(data: NewsCategory, isSelected: Boolean) {
        category = if (isSelected) {
            data.id.toLong()
        } else {
            null
        }
    }

    private var startDate: String = emptyString()
    private var endDate: String = emptyString()

    /**
     * Holds the photographer's display name, or the placeholder label when the placeholder row was
     * picked.
     */
    private var photographer : String = emptyString()

    /**
     * Both request types are built from the current fields, but only the one that matches
     * `filterType` is sent.
     */
    private fun validateSearch() {
        // Get value from filter
        val queryNews: String = svSearchNews.query.toString().trim()
        val idOfCategory: MutableList<Long> = mutableListOf()
        // The category list holds either zero or one id.
        category?.let { idOfCategory.add(0, it) }
        val isEditorChoice = cbEditorChoice.isChecked
        val isPopulerNews = cbPopulerNews.isChecked
        // Always sent empty from here.
        val speciallabel: MutableList<Long> = mutableListOf()

        searchNewsRequest = SearchNewsRequest(
            queryNews,
            isEditorChoice,
            isPopulerNews,
            idOfCategory,
            speciallabel,
            startDate,
            endDate,
            if (authorId != 0L) {
                authorId
            } else {
                null
            },
            if (editorId != 0L || editorId == null) {
                editorId
            } else {
                null
            },
            0,
            10
        )

        searchGalleryRequest = SearchGalleryRequest(
            queryNews,
            idOfCategory,
            startDate,
            endDate,
            if (photographer == getString(R.string.action_choose_photographer)) {
                emptyString()
            } else {
                photographer
            },
            0,
            10
        )

        if (filterType == FilterType.GALLERY_FILTER.type) {
            onSearchNewsListener?.onSearchGallery(searchGalleryRequest, filterType)
        } else {
            onSearchNewsListener?.onSearchNews(searchNewsRequest, filterType)
        }
        // Resets the selection counter once the request has been sent.
        check = 0
    }

    /**
     * `isOnlyTag` defaults to false, and both calls in `validateSearch` rely on that default.
     */
    interface OnSearchNewsListener {
        fun onSearchNews(request: SearchNewsRequest, filterType: Int, isOnlyTag: Boolean = false)
        fun onSearchGallery(request: SearchGalleryRequest, filterType: Int, isOnlyTag: Boolean = false)
    }

    companion object {
        /**
         * Stores the type in the arguments, where `initIntent` reads it back under the same key.
         */
        @JvmStatic
        fun newInstance(type: Int): SearchFragment {
            return SearchFragment().apply {
                arguments = Bundle().apply {
                    putInt(BundleKeys.KEY_FILTER_TYPE, type)
                }
            }
        }
    }
}
