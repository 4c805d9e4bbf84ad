/*
 * Holds the subscribe flag parsed from a newsletter subscription response.
 */
package com.pelterex.android.data.subscription.model.response

import com.google.gson.annotations.SerializedName

class SubscribeNewsletterItem(
        @SerializedName("subscribe")
        val subscribe: Boolean
)
