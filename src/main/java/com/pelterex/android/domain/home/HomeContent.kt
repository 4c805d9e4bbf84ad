/*
 * Parcelable bundle of an untyped item list, its content type, its request state and an optional
 * throwable.
 */
package com.pelterex.android.domain.home

import android.os.Parcelable
import com.pelterex.android.util.constant.HomeContentType
import com.pelterex.android.util.constant.RequestState
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/**
 * The raw data elements must be writable by a Parcel at runtime.
 */
@Parcelize
data class HomeContent(
    val data: @RawValue List<Any> = mutableListOf(),
    val homeContentType: HomeContentType,
    val requestState: RequestState,
    val throwable: Throwable? = null
) : Parcelable
