/*
 * Parcelable sub menu item with a name and a menu type, where url and textColor default to null.
 */
package com.pelterex.android.domain.home

import android.os.Parcelable
import com.pelterex.android.util.constant.MenuType
import kotlinx.android.parcel.Parcelize

@Parcelize
class HomeSubMenu(
    val subMenuName: String,
    val menuType: MenuType,
    val url: String? = null,
    val textColor: Int? = null,
) : Parcelable
