package com.pelterex.android

import android.support.v4.app.FragmentActivity
import com.pelterex.android.base.PelteRexApplication
import com.pelterex.android.presentation.NewsViewModel
import com.pelterex.android.presentation.gallery.GalleryViewModel
import com.pelterex.android.presentation.home.BannerViewModel
import com.pelterex.android.presentation.home.LiveStreamingViewModel
import com.pelterex.android.presentation.home.SubscriptionViewModel
import com.pelterex.android.presentation.home.VideoViewModel
import com.pelterex.android.presentation.media.MediaViewModel
import com.pelterex.android.presentation.search.SearchViewModel
import com.pelterex.android.presentation.story.StoryViewModel
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest {

    @Test
    fun applicationStartsKoinAndEveryViewModelResolves() {
        assertTrue(RuntimeEnvironment.getApplication() is PelteRexApplication)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        listOf(NewsViewModel::class, BannerViewModel::class, LiveStreamingViewModel::class, VideoViewModel::class,
                SubscriptionViewModel::class, SearchViewModel::class, MediaViewModel::class, GalleryViewModel::class,
                StoryViewModel::class).forEach {
            // the same owner keeps its view model
            assertSame(activity.viewModelByClass(it).value, activity.viewModelByClass(it).value)
        }
    }
}
