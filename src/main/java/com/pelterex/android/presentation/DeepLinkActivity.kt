/*
 * Entry activity for deep links that dispatches the incoming launch through a delegate and then
 * closes.
 */
package com.pelterex.android.presentation

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.pelterex.android.util.deeplink.AppDeepLinkModuleLoader

class DeepLinkActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeepLinkDelegate(AppDeepLinkModuleLoader()).dispatchFrom(this)
        // Finishing in onCreate means this activity never stays on the back stack.
        finish()
    }

}
