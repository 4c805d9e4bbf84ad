/*
 * Unchecked exception base that carries the Retrofit response; subclasses such as ApiException add
 * parsed details.
 */
package com.zenbevex.nucleo.utils.exception

import retrofit2.Response

open class ResponseException(open var response: Response<*>) : RuntimeException()
