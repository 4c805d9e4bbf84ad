/*
 * Gson model of an API error body; FlowableApiErrorOperator also builds one for 204 responses.
 */
package com.zenbevex.nucleo.data.model

import com.google.gson.annotations.SerializedName

data class ApiError(
        @SerializedName("code") val code: Int,
        @SerializedName("status") val status: String?,
        @SerializedName("message") val message: String?
)
