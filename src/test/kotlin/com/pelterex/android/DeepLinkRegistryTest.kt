/*
 * Checks AppDeepLinkModuleLoader's matching directly, without an Android runtime. parseUri picks
 * the registered entry for a link, and the tests compare that entry's method name. getParameters
 * pulls the path placeholders out of the same link. A link with an extra path segment, an
 * unregistered section, another scheme and host, or a missing album slug gets no entry.
 */
package com.pelterex.android

import com.pelterex.android.util.deeplink.AppDeepLinkModuleLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The deep-link registry's parsing rules: which entry a link gets and its placeholders; none for other links. */
class DeepLinkRegistryTest {

    private val loader = AppDeepLinkModuleLoader()

    /**
     * Null when parseUri finds no entry, so the assertNull checks below read the same for every
     * rejected link.
     */
    private fun methodFor(link: String) = loader.parseUri(link)?.method

    @Test
    fun linksGetTheirEntryAndPlaceholders() {
        assertEquals("openNewsDetail", methodFor("https://portal.example/berita/banjir-padang"))
        assertEquals("openColumnDetail", methodFor("https://portal.example/kolom/catatan-relawan"))
        assertEquals("openGalleryDetail", methodFor("https://portal.example/galeri/foto/evakuasi?id=7&albumLangId=2"))
        // Query parameters such as id are not placeholders: only type and slug come back for the
        // album entry.
        assertEquals(mapOf("type" to "foto", "slug" to "evakuasi"),
            loader.parseUri("https://portal.example/galeri/foto/evakuasi?id=7").getParameters("https://portal.example/galeri/foto/evakuasi?id=7"))
        assertEquals(mapOf("slug" to "banjir-padang"),
            loader.parseUri("https://portal.example/berita/banjir-padang").getParameters("https://portal.example/berita/banjir-padang"))

        // the query is not required for the album entry to match
        assertEquals("openGalleryDetail", methodFor("https://portal.example/galeri/foto/evakuasi"))

        // Each of these four links must yield null, one per rejection case.
        assertNull(methodFor("https://portal.example/berita/a/b"))
        assertNull(methodFor("https://portal.example/video/x"))
        assertNull(methodFor("http://other.example/berita/x"))
        assertNull(methodFor("https://portal.example/galeri/foto"))
    }
}
