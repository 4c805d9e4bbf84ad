package com.pelterex.android.presentation

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate
import com.pelterex.android.util.deeplink.AppDeepLinkModuleLoader

/** Dispatches a link Intent through the app's hand-written registry (what DeepLinkDispatch's processor would generate). */
class DeepLinkDelegate(loader: AppDeepLinkModuleLoader) : BaseDeepLinkDelegate(listOf(loader))
