/*
 * Gson envelope whose data field holds the payload of a response.
 */
package com.zenbevex.nucleo.data.model

import com.google.gson.annotations.SerializedName

class ApiResponse<T>(@SerializedName("data") val data: T)
