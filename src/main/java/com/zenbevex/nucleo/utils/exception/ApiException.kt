/*
 * Pairs a parsed ApiError with the Retrofit response that produced it.
 */
package com.zenbevex.nucleo.utils.exception

import com.zenbevex.nucleo.data.model.ApiError
import retrofit2.Response

class ApiException(val apiError: ApiError, override var response: Response<*>) : ResponseException(response)
