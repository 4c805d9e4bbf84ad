package com.pelterex.android

import android.arch.lifecycle.ViewModel
import android.support.v4.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pelterex.android.data.search.model.request.SearchNewsRequest
import com.pelterex.android.domain.Pagination
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.gallery.GalleryViewModel
import com.pelterex.android.presentation.home.BannerViewModel
import com.pelterex.android.presentation.home.LiveStreamingViewModel
import com.pelterex.android.presentation.home.SubscriptionViewModel
import com.pelterex.android.presentation.home.VideoViewModel
import com.pelterex.android.presentation.media.MediaViewModel
import com.pelterex.android.presentation.search.SearchViewModel
import com.pelterex.android.presentation.story.StoryViewModel
import com.pelterex.android.util.constant.MediaTypeParam
import com.zenbevex.nucleo.data.Result
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Each API group: the view model's call runs through use case, repository and Retrofit to the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApiGroupsTest {

    private val api get() = NewsApi.standIn

    @Before
    fun pointAppAtStandIn() {
        NewsApi.use()
    }

    private inline fun <reified T : ViewModel> viewModel(): T =
            Robolectric.buildActivity(FragmentActivity::class.java).setup().get().viewModelByClass(T::class).value

    private fun titles(path: String, key: String = "title") = NewsApi.raw(path).asJsonArray.map { it.asJsonObject[key].asString }

    @Test
    fun bannerLiveStreamingAndVideo() {
        val banner = viewModel<BannerViewModel>().apply { getBanner() }
        assertEquals(titles("home/banner"), banner.banner.awaitResult().data().map { it.title })

        val live = viewModel<LiveStreamingViewModel>().apply { getLiveStreaming() }
        assertEquals(titles("home/live-streaming").first(), live.liveStreaming.awaitResult().data().title)

        val video = viewModel<VideoViewModel>().apply { getVideo() }
        assertEquals(titles("home/video"), video.video.awaitResult().data().map { it.title })
    }

    @Test
    fun storiesPageByOffsetAndLimit() {
        val vm = viewModel<StoryViewModel>().apply { getStories(Pagination(10, 0)) }
        val first = vm.story.awaitResult().data().map { it.title }
        val next = vm.getStoriesLoadMore(Pagination(10, 10)).awaitResult().data().map { it.title }
        assertEquals(titles("home/story?limit=10&offset=0"), first)
        assertEquals(titles("home/story?limit=10&offset=10"), next)
        assertTrue(next.isNotEmpty() && next.none { it in first })
    }

    @Test
    fun galleriesAndAlbumPhotos() {
        val vm = viewModel<GalleryViewModel>().apply { getGalleries(Pagination(10, 0), "foto", listOf()) }
        val albums = vm.gallery.awaitResult().data()
        assertEquals(titles("galleries?offset=0&limit=10&type=foto"), albums.map { it.title })
        val next = vm.getGalleriesLoadMore(Pagination(10, 10), "foto").awaitResult().data()
        assertEquals(titles("galleries?offset=10&limit=10&type=foto"), next.map { it.title })

        vm.getPhotoGalleries(albums.first().id, Pagination(10, 0))
        assertEquals(titles("galleries/${albums.first().id}?offset=0&limit=10"), vm.photoGallery.awaitResult().data().map { it.title })
    }

    @Test
    fun mediaTypesListsAndPublicRelations() {
        val vm = viewModel<MediaViewModel>().apply { loadMediaType() }
        assertEquals(titles("media-center/type", "name"), vm.mediaType.awaitResult().data().map { it.name })
        val reports = MediaTypeParam.SITUATION_REPORT.param
        assertEquals(titles("media-center/$reports?offset=10&limit=10", "name"),
                vm.getListMediaType(reports, 10, 10).awaitResult().data().map { it.name })
        vm.getListPublicRelations()
        assertEquals(NewsApi.raw("public-relation").asJsonArray.size(), vm.publicRelations.awaitResult().data().size)
    }

    @Test
    fun newsRowsPagingAndDetail() {
        val vm = viewModel<NewsViewModel>().apply { getHeadlineNews(Pagination(4, 0)) }
        assertEquals(titles("home/headline-news?limit=4&offset=0"), vm.headlineNews.awaitResult().data().map { it.newsTitle })

        val page = vm.getHumanityNewsLoadMore(Pagination(10, 10)).awaitResult().data()
        assertEquals(titles("home/humanity-news?limit=10&offset=10"), page.map { it.newsTitle })

        vm.getNewsDetail(page.first().newsId)
        val detail = vm.newsDetail.awaitResult().data()
        assertEquals(NewsApi.raw("news/${page.first().newsId}/detail").asJsonObject["title"].asString, detail.title)
    }

    @Test
    fun searchNewsCarriesTheTotal() {
        val word = titles("home/humanity-news").first().split(" ").first()
        val request = SearchNewsRequest(title = word)
        val answer = OkHttpClient().newCall(Request.Builder().url(api.url + "/search/news")
                .post(Gson().toJson(request).toRequestBody("application/json".toMediaType())).build()).execute()
                .use { JsonParser().parse(it.body!!.string()).asJsonObject["data"].asJsonObject }

        val result = viewModel<SearchViewModel>().searchNews(request).awaitResult().data()
        val (meta, news) = result.entries.single()
        assertEquals(answer["meta"].asJsonObject["total"].asInt, meta.total)
        assertTrue(news.isNotEmpty() && news.all { it.newsTitle.contains(word, ignoreCase = true) })
    }

    @Test
    fun subscriptionPostsTheEmail() {
        val vm = viewModel<SubscriptionViewModel>()
        val email = "reader${System.nanoTime()}@example.org"
        vm.postSubscribeNewsletter(email)
        assertTrue(vm.subscribeNewsletter.awaitResult() is Result.Success)
        vm.postSubscribeNewsletter(email)
        val again = vm.subscribeNewsletter.awaitResult()
        assertTrue(again is Result.Failure && !again.message.isNullOrEmpty())
    }

    @Test
    fun errorAnswersBecomeFailureWithTheApiMessage() {
        val vm = viewModel<NewsViewModel>().apply { getNewsDetail("no-such-news") }
        val failure = vm.newsDetail.awaitResult() as Result.Failure
        val body = OkHttpClient().newCall(Request.Builder().url(api.url + "/news/no-such-news/detail").build()).execute()
                .use { JsonParser().parse(it.body!!.string()).asJsonObject }
        assertEquals(body["message"].asString, failure.message)
    }

    @Test
    fun noContentBecomesEmptyAndNoNetworkBecomesFailure() {
        NewsApi.use()
        val server = MockWebServer().apply { enqueue(MockResponse().setResponseCode(204)); start() }
        System.setProperty("pelterex.api.url", server.url("/").toString().trimEnd('/'))
        val vm = viewModel<NewsViewModel>().apply { getPopularNews(Pagination(4, 0)) }
        assertTrue(vm.popularNews.awaitResult() is Result.Empty)
        server.shutdown()

        vm.getPopularNews(Pagination(4, 0))
        assertTrue(vm.popularNews.awaitResult() is Result.Failure)
        assertNotEquals(null, (vm.popularNews.value as Result.Failure).throwable)
    }
}
