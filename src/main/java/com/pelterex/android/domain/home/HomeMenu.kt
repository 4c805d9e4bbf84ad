/*
 * Parcelable menu entry holding a name, a behavior and its list of sub menus.
 */
package com.pelterex.android.domain.home

import android.os.Parcelable
import com.pelterex.android.util.constant.MenuBehavior
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HomeMenu(
    val menuName: String,
    val menuBehavior: MenuBehavior,
    val childMenu: List<HomeSubMenu>
) : Parcelable
