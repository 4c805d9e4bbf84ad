package com.pelterex.android.util.constant

object PreferenceKeys {

    /* This language is only to show different languages in application
    * not to display language in request parameters
    * */
    const val APPLICATION_LANGUAGE = "Locale.Helper.Selected.Language"

    /* This language is to sent language in request parameters
    * And the get the content of specific language
    * */
    const val LANGUAGE = "language"

}
