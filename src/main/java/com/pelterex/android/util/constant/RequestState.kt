/*
 * Maps the four request states loading, empty, failure and success to status codes 1 to 4.
 */
package com.pelterex.android.util.constant

enum class RequestState(val statusCode: Int) {
    LOADING(1),
    EMPTY(2),
    FAILURE(3),
    SUCCESS(4)
}
