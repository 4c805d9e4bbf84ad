/*
 * Request body for newsletter subscription; Gson writes the address under the JSON key email.
 */
package com.pelterex.android.data.subscription.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

data class SubscribeNewsletterRequest(
        @SerializedName("email") val email: String
) : RequestModel()
