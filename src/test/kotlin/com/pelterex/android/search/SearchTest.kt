/*
 * Exercises the search screen, reached either through open, which replays the Intent a given
 * starter fires from a bare activity, or through openFromMain, via a MainActivity tab and its
 * search button. The filter grid is read through TagsAndCategoryAdapter and results through
 * EndlessResultFilterAdapter. Expected results come from posting the same request body the screen
 * should send, as SearchNewsRequest or SearchGalleryRequest, to NewsApi's base URL, so titles and
 * totals are compared directly against what the screen shows.
 */
package com.pelterex.android.search

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kennyc.view.MultiStateView
import com.pelterex.android.FlakyApi
import com.pelterex.android.NewsApi
import com.pelterex.android.R
import com.pelterex.android.data.search.model.request.SearchGalleryRequest
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.domain.gallery.model.Gallery
import com.pelterex.android.domain.gallery.model.Tag
import com.pelterex.android.domain.news.model.News
import com.pelterex.android.presentation.adapter.EndlessResultFilterAdapter
import com.pelterex.android.presentation.adapter.TagsAndCategoryAdapter
import com.pelterex.android.presentation.gallery.GalleryDetailActivity
import com.pelterex.android.presentation.main.MainActivity
import com.pelterex.android.presentation.news.newsdetail.NewsDetailActivity
import com.pelterex.android.presentation.search.SearchContainerActivity
import com.pelterex.android.stateText
import com.pelterex.android.util.constant.BundleKeys
import com.pelterex.android.util.constant.FilterType
import com.pelterex.android.util.convertToReadableDate
import com.pelterex.android.util.extentions.GalleryType
import com.pelterex.android.waitUntil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDatePickerDialog

/** Search, started by the Intents SearchContainerActivity.start builds (from the main screen, a gallery tag, or directly), against the news API stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @get:Rule
    val api = FlakyApi()
    private lateinit var activity: SearchContainerActivity

    /**
     * start must launch exactly the search activity from the plain caller; nextStartedActivity
     * then yields that Intent.
     */
    private fun open(start: (android.content.Context) -> Unit) {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(caller)
        val intent: Intent = shadowOf(caller).nextStartedActivity
        activity = Robolectric.buildActivity(SearchContainerActivity::class.java, intent).setup().get()
    }

    /** Search as the main screen's search button opens it, on the given tab (3, Gallery: the gallery filter). */
    private fun openFromMain(tab: Int) {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        MainActivity.start(caller)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The selected tab decides which filter the search opens with; tab 0 gives news and tab 3
        // gallery.
        main.findViewById<TabLayout>(R.id.tabsMain).getTabAt(tab)!!.select()
        main.findViewById<View>(R.id.btnSearch).performClick()
        activity = Robolectric.buildActivity(SearchContainerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private val grid get() = view<RecyclerView>(R.id.rvNewsCategory)
    private fun gridNames() = (grid.adapter as TagsAndCategoryAdapter).datas.map { it.categoryName }
    /**
     * Names are required too, so a content state with an empty adapter does not count as loaded.
     */
    private fun gridLoaded() = view<MultiStateView>(R.id.msvCategories).viewState == MultiStateView.VIEW_STATE_CONTENT &&
            gridNames().isNotEmpty()

    /**
     * Only laid-out children are searched; first throws if the name is not among them.
     */
    private fun tapInGrid(name: String) {
        (0 until grid.childCount).map { grid.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvNewsCategory).text == name }.performClick()
    }

    /**
     * The query is set without submitting, so the search button click is what starts the search;
     * the default empty keyword searches with no title.
     */
    private fun search(keyword: String = "") {
        view<SearchView>(R.id.svSearchNews).setQuery(keyword, false)
        view<View>(R.id.btnSearchNews).performClick()
    }

    private val results get() = activity.findViewById<RecyclerView>(R.id.rvSearchResult)
    /**
     * Yields an empty list while the results view or its adapter is absent, so it can be polled
     * early; null entries are skipped.
     */
    private fun resultTitles() = (results?.adapter as? EndlessResultFilterAdapter)?.datas?.mapNotNull { it?.newsTitle } ?: emptyList()
    private fun header() = activity.findViewById<TextView>(R.id.tvSearchResult)?.text?.toString() ?: ""

    /** The stand-in's answer to a search the test posts itself. */
    private fun post(path: String, request: Any): JsonObject = OkHttpClient().newCall(Request.Builder()
            .url(NewsApi.standIn.url + "/" + path)
            .post(Gson().toJson(request).toRequestBody("application/json".toMediaType())).build()).execute()
            .use { JsonParser().parse(it.body!!.string()).asJsonObject["data"].asJsonObject }

    private fun titles(answer: JsonObject, list: String) = answer[list].asJsonArray.map { it.asJsonObject["title"].asString }
    private fun total(answer: JsonObject) = answer["meta"].asJsonObject["total"].asInt

    /**
     * E.g. total 12 and keyword abc give "12 ", the result label, a space, then abc wrapped in the
     * quotation-mark strings.
     */
    private fun expectedHeader(total: Int, keyword: String) = "$total ${activity.getString(R.string.label_search_result)} " +
            activity.getString(R.string.label_quotation_mark_open) + keyword + activity.getString(R.string.label_quotation_mark_close)

    @Test
    fun newsSearchByKeywordAndCategoryShowsTheMatchesAndTheirTotal() {
        openFromMain(tab = 0)
        waitUntil { gridLoaded() }
        val news = NewsApi.raw("home/humanity-news").asJsonArray.first().asJsonObject
        // The keyword is the first word of the first humanity title, and the category is the one
        // named as that item's category; first throws if none matches.
        val keyword = news["title"].asString.split(" ").first()
        val category = NewsApi.raw("search/categories").asJsonArray.map { it.asJsonObject }
                .first { it["name"].asString == news["category"].asString }
        assertEquals(NewsApi.raw("search/categories").asJsonArray.map { it.asJsonObject["name"].asString }, gridNames())

        tapInGrid(category["name"].asString)
        search(keyword)
        // Same title and single category id as the screen should send, so both lists come from
        // identical queries.
        val answer = post("search/news", SearchNewsRequest(title = keyword, categories = listOf(category["id"].asLong)))
        waitUntil { resultTitles().isNotEmpty() }
        assertEquals(titles(answer, "news"), resultTitles())
        assertEquals(expectedHeader(total(answer), keyword), header())
    }

    @Test
    fun galleryTabsSearchShowsAlbumTagsAndSearchesByTag() {
        openFromMain(tab = 3)
        waitUntil { gridLoaded() }
        // The gallery tab preselects spinner position 1, and the editors section is hidden.
        assertEquals(1, view<Spinner>(R.id.spnFilterType).selectedItemPosition)
        val tags = NewsApi.raw("search/album-tags").asJsonArray.map { it.asJsonObject }
        assertEquals(tags.map { it["name"].asString }, gridNames())
        assertEquals(View.GONE, view<View>(R.id.msvNewsEditor).visibility)

        val tag = tags[1]
        tapInGrid(tag["name"].asString)
        search()
        // No keyword, only the tapped tag's id.
        val answer = post("search/gallery", SearchGalleryRequest(tags = listOf(tag["id"].asLong)))
        waitUntil { resultTitles().isNotEmpty() }
        assertEquals(titles(answer, "albums"), resultTitles())
        // Only the total is checked; an empty keyword leaves the rest of the header open.
        assertTrue(header().startsWith("${total(answer)} "))
    }

    @Test
    fun switchingTheTypeResetsCategoryAndDatesAndReloadsTheFilters() {
        open { SearchContainerActivity.start(it, FilterType.NEWS_FILTER.type) }
        waitUntil { gridLoaded() }
        tapInGrid(gridNames().first())
        // Text is set directly so the reset on switching type can be checked without the picker.
        view<TextView>(R.id.edtStartDate).text = "1 Mei 2024"

        view<Spinner>(R.id.spnFilterType).setSelection(1)
        val albumTags = NewsApi.raw("search/album-tags").asJsonArray.map { it.asJsonObject["name"].asString }
        waitUntil { gridLoaded() && gridNames() == albumTags }
        // Switching to position 1 must clear the start date, deselect every tag and relabel the
        // grid with title_tag.
        assertEquals("", view<TextView>(R.id.edtStartDate).text.toString())
        assertTrue((grid.adapter as TagsAndCategoryAdapter).datas.none { it.isSelected })
        assertEquals(activity.getString(R.string.title_tag), view<TextView>(R.id.tvLabelCategory).text.toString())
    }

    @Test
    fun resultsLoadTheNextPageAtTheEnd() {
        open { SearchContainerActivity.start(it, FilterType.NEWS_FILTER.type) }
        waitUntil { gridLoaded() }
        search()
        // The first page holds 10 results; scrolling to index 9, the last, triggers the next page.
        waitUntil { resultTitles().size == 10 }
        results.scrollToPosition(9)
        // Expected is up to 20 from offset 0, i.e. both pages; with 14 matching items the list
        // must end at 14.
        val expected = titles(post("search/news", SearchNewsRequest(offset = 0, limit = 20)), "news")
        waitUntil { resultTitles().size == expected.size }
        assertEquals(expected, resultTitles())
    }

    @Test
    fun aSearchWithoutMatchesShowsTheEmptyState() {
        open { SearchContainerActivity.start(it, FilterType.NEWS_FILTER.type) }
        waitUntil { gridLoaded() }
        // A keyword the test expects to match nothing.
        search("qqqzzz")
        val states = { activity.findViewById<MultiStateView>(R.id.msvFilterResult) }
        waitUntil { states()?.viewState == MultiStateView.VIEW_STATE_EMPTY }
        assertEquals(activity.getString(R.string.title_empty_search),
                states()!!.getView(MultiStateView.VIEW_STATE_EMPTY)!!.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun aNewsResultOpensTheNewsDetailAndAGalleryResultAPhotoAlbum() {
        open { SearchContainerActivity.start(it, FilterType.NEWS_FILTER.type) }
        waitUntil { gridLoaded() }
        search()
        waitUntil { results?.childCount ?: 0 > 0 }
        results.getChildAt(0).performClick()
        val news = shadowOf(activity).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, news.component!!.className)
        // The default SearchNewsRequest is expected to match the screen's empty search, so its
        // first title is the one tapped.
        assertEquals(titles(post("search/news", SearchNewsRequest()), "news").first(),
                news.getParcelableExtra<News>(BundleKeys.KEY_NEWS_DETAIL)!!.newsTitle)

        val tag = NewsApi.raw("search/album-tags").asJsonArray[1].asJsonObject
        // Started with a tag, the screen loads results without a search tap.
        open { SearchContainerActivity.start(it, FilterType.GALLERY_FILTER_WITH_TAG.type, Tag(tag["id"].asString, tag["name"].asString)) }
        waitUntil { results?.childCount ?: 0 > 0 }
        results.getChildAt(0).performClick()
        val album = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryDetailActivity::class.java.name, album.component!!.className)
        assertEquals(GalleryType.PHOTO_TYPE.type, album.getIntExtra("photo_type", -1))
        val first = post("search/gallery", SearchGalleryRequest(tags = listOf(tag["id"].asLong)))["albums"].asJsonArray[0].asJsonObject
        assertEquals(first["id"].asString, album.getParcelableExtra<Gallery>("key_photo_type")!!.id)
    }

    @Test
    fun datePickerStopsAtTodayAndFillsTheField() {
        open { SearchContainerActivity.start(it, FilterType.NEWS_FILTER.type) }
        waitUntil { gridLoaded() }
        val before = System.currentTimeMillis()
        view<View>(R.id.edtStartDate).performClick()
        val dialog = ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog
        // maxDate lying between the times read before and after the click means it is set to the
        // current time.
        assertTrue(dialog.datePicker.maxDate in before..System.currentTimeMillis())

        // updateDate takes a zero-based month, so 4 is May, hence the "28 5 2024" passed to
        // convertToReadableDate.
        dialog.updateDate(2024, 4, 28)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs pending main-looper work so the field is filled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(convertToReadableDate("28 5 2024"), view<TextView>(R.id.edtStartDate).text.toString())
    }

    @Test
    fun aFilterListThatFailsShowsItsErrorAndRetries() {
        api.failing = Regex("search/categories")
        open { SearchContainerActivity.start(it, FilterType.NEWS_FILTER.type) }
        val states = view<MultiStateView>(R.id.msvCategories)
        waitUntil { states.viewState == MultiStateView.VIEW_STATE_ERROR }
        assertEquals(activity.getString(R.string.error_no_internet_connection), states.stateText(R.id.tv_title))
        // The editors section still reaches content while the category request fails.
        waitUntil { view<MultiStateView>(R.id.msvNewsEditor).viewState == MultiStateView.VIEW_STATE_CONTENT }
        api.failing = null
        states.getView(MultiStateView.VIEW_STATE_ERROR)!!.findViewById<View>(R.id.btn_error).performClick()
        waitUntil { gridLoaded() }
        assertEquals(NewsApi.raw("search/categories").asJsonArray.map { it.asJsonObject["name"].asString }, gridNames())
    }

    @Test
    fun aTagOfAGalleryPhotoSearchesTheGalleriesWithThatTag() {
        // The first photo album that has at least one tag; first throws if none does.
        val album = NewsApi.raw("galleries?offset=0&limit=10&type=foto").asJsonArray.map { it.asJsonObject }
                .first { it["tags"].asJsonArray.size() > 0 }
        val tag = album["tags"].asJsonArray[0].asJsonObject.let { Tag(it["id"].asString, it["name"].asString) }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        GalleryDetailActivity.start(caller, Gallery(id = album["id"].asString, title = album["title"].asString, tags = listOf(tag)),
                GalleryType.PHOTO_TYPE.type)
        val detail = Robolectric.buildActivity(GalleryDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val tags = { detail.findViewById<RecyclerView>(R.id.rvTags) }
        waitUntil { tags()?.childCount ?: 0 > 0 }
        val tagView = tags()!!.getChildAt(0)
        assertEquals(tag.name, tagView.findViewById<TextView>(R.id.tvNewsCategory).text.toString())
        // Tapping the tag in the detail screen starts search, whose Intent is replayed below.
        tagView.performClick()

        activity = Robolectric.buildActivity(SearchContainerActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The tag id string must parse as a number here.
        val answer = post("search/gallery", SearchGalleryRequest(tags = listOf(tag.id.toLong())))
        waitUntil { resultTitles().isNotEmpty() }
        assertEquals(titles(answer, "albums"), resultTitles())
        // The header uses the tag's name where a keyword would go.
        assertEquals(expectedHeader(total(answer), tag.name), header())
    }
}
