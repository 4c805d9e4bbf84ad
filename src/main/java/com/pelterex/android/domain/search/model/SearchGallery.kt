/*
 * Pairs search metadata with a list of gallery items.
 */
package com.pelterex.android.domain.search.model

import com.pelterex.android.domain.gallery.model.Gallery

data class SearchGallery(val meta: Meta, val galleryList: List<Gallery>)
