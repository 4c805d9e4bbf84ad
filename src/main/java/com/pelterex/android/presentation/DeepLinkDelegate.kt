package com.pelterex.android.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.airbnb.deeplinkdispatch.DeepLinkResult
import com.airbnb.deeplinkdispatch.DeepLink
import com.pelterex.android.util.deeplink.AppDeepLinkModuleLoader

/**
 * Routes the link in an activity's Intent through the app's registry. DeepLinkDispatch 3.1.1 ships only the
 * entries and the parser (its annotation processor would write this class), so it is written here: the entry's
 * method builds the target Intent, which gets the link's path and query parameters as String extras,
 * "is_deep_link_flag", "deep_link_uri", and the link as its data.
 */
class DeepLinkDelegate(private val loader: AppDeepLinkModuleLoader) {

    fun dispatchFrom(activity: Activity): DeepLinkResult {
        val source = activity.intent
        val uri = source.data ?: return DeepLinkResult(false, null, "No Uri in given activity's intent.")
        val uriString = uri.toString()
        val entry = loader.parseUri(uriString)
            ?: return DeepLinkResult(false, uriString, "No registered entity to handle deep link: $uriString")

        val target = entry.activityClass.getMethod(entry.method, Context::class.java).invoke(null, activity) as Intent
        source.extras?.let { target.putExtras(it) }
        entry.getParameters(uriString).forEach { (name, value) -> target.putExtra(name, value) }
        uri.queryParameterNames.forEach { name -> target.putExtra(name, uri.getQueryParameter(name)) }
        if (target.action == null) target.action = source.action
        if (target.data == null) target.data = uri
        target.putExtra(DeepLink.IS_DEEP_LINK, true)
        target.putExtra(DeepLink.URI, uriString)
        activity.startActivity(target)
        return DeepLinkResult(true, uriString, null)
    }
}
