/*
 * Holds a page request as a limit and an offset.
 */
package com.pelterex.android.domain

data class Pagination(val limit: Int, val offset: Int)
