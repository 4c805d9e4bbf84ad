package com.pelterex.android.util.extentions

/**
 * Function forms of Int.px (dp to px with the system density), beside it in a separate file: the
 * property's getter already has the JVM name getPx(int) in UtilityExtKt.
 */
@JvmName("toPxOf")
fun Int.getPx(): Int = px

fun getPx(dp: Int): Int = dp.px
