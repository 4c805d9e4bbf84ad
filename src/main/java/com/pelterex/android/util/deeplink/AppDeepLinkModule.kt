package com.pelterex.android.util.deeplink

/**
 * Holds no members; the deep-link intent builders are top-level functions.
 */
class AppDeepLinkModule
