/*
 * Converts between GalleryType integer codes and string labels read from app resources through
 * ContextProvider, so matches depend on the current locale's strings.
 */
package com.pelterex.android.util.extentions

import com.pelterex.android.R
import com.zenbevex.nucleo.utils.ContextProvider

/**
 * Codes outside 1 to 3, such as ARTICLE_TYPE's 4, return the literal "foto" instead of a resource
 * string.
 */
fun Int.toGalleryTypeParam(): String {
    return when (this) {
        GalleryType.PHOTO_TYPE.type -> ContextProvider.get().getString(R.string.label_gallery_type_photo)
        GalleryType.INFOGRAPHIC_TYPE.type -> ContextProvider.get().getString(R.string.label_gallery_type_infographic)
        GalleryType.COMIC_TYPE.type -> ContextProvider.get().getString(R.string.label_gallery_type_comic)
        else -> "foto"
    }
}

/**
 * Each branch compares against a label looked up on every call; a string matching none yields 1,
 * the photo code.
 */
fun String.toGalleryType(): Int {
    return when (this) {
        ContextProvider.get().getString(R.string.label_gallery_type_photo) -> GalleryType.PHOTO_TYPE.type
        ContextProvider.get().getString(R.string.label_gallery_type_infographic) -> GalleryType.INFOGRAPHIC_TYPE.type
        ContextProvider.get().getString(R.string.label_gallery_type_comic) -> GalleryType.COMIC_TYPE.type
        else -> GalleryType.PHOTO_TYPE.type
    }
}
