/*
 * Resolves an incoming URI string to the deep-link entry that handles it. A fixed, read-only list
 * of three URL templates, each bound to a named method on AppDeepLinkModuleKt, is scanned in order
 * by parseUri, which returns the first match.
 */
package com.pelterex.android.util.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AppDeepLinkModuleLoader implements Parser {
    /**
     * List order is the match priority, and the list cannot be changed at runtime.
     */
    public static final List<DeepLinkEntry> REGISTRY = Collections.unmodifiableList(Arrays.asList(
            new DeepLinkEntry(
                    "https://portal.example/galeri/{type}/{slug}?id={id}&albumLangId={albumLangId}",
                    DeepLinkEntry.Type.METHOD,
                    AppDeepLinkModuleKt.class,
                    "openGalleryDetail"
            ),
            new DeepLinkEntry(
                    "https://portal.example/berita/{slug}",
                    DeepLinkEntry.Type.METHOD,
                    AppDeepLinkModuleKt.class,
                    "openNewsDetail"
            ),
            new DeepLinkEntry(
                    "https://portal.example/kolom/{slug}",
                    DeepLinkEntry.Type.METHOD,
                    AppDeepLinkModuleKt.class,
                    "openColumnDetail"
            )
    ));

    @Override
    public DeepLinkEntry parseUri(String uri) {
        for (DeepLinkEntry entry : REGISTRY) {
            // An earlier entry wins when several templates match the same URI.
            if (entry.matches(uri)) {
                return entry;
            }
        }
        // Null signals that no template matched, so callers must check for it.
        return null;
    }
}
