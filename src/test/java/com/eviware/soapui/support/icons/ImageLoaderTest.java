/*
 * Checks how the loader resolves a variant name carrying "___" suffixes to the URL of the plain
 * resource.
 */
package com.eviware.soapui.support.icons;

import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class ImageLoaderTest {

    @Test
    void variantFallsBackOverUpToTwoSuffixes() {
        ImageLoader loader = new ImageLoader(List.of());
        URL plain = loader.resolveUrl("/collapsed_default.svg");
        assertNotNull(plain);
        // One suffix ("___dark") and two suffixes ("___large___dark") both fall back to the plain
        // file's URL.
        assertEquals(plain, loader.resolveUrl("/collapsed_default___dark.svg"));
        assertEquals(plain, loader.resolveUrl("/collapsed_default___large___dark.svg"));
        // Three suffixes are beyond the fallback range, so the lookup yields null rather than the
        // plain file.
        assertNull(loader.resolveUrl("/collapsed_default___hover___large___dark.svg"));
    }
}
