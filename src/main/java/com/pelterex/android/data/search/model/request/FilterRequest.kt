package com.pelterex.android.data.search.model.request

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * مدل مشترک انتقال داده ها
 */
@Parcelize
open class FilterRequest : Parcelable
