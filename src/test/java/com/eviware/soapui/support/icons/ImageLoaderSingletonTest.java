/*
 * Checks that the shared image loader reads a bundled SVG at its 16x16 size and hands back the
 * same cached icon for the themed and the plain path. It also checks that the loader remembers
 * that path, scales on request and returns null for an unknown or blank path.
 */
package com.eviware.soapui.support.icons;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class ImageLoaderSingletonTest {

    @Test
    void bundledSvgLoadsOnceAndAMissingImageGivesNull() {
        ImageLoaderSingleton loader = ImageLoaderSingleton.INSTANCE;
        ImageIcon icon = loader.load(ImagePath.themed("/eye-password-show.svg"));
        assertNotNull(icon);
        assertEquals(16, icon.getIconWidth());
        assertEquals(16, icon.getIconHeight());
        // The test uses assertSame rather than equals, because the plain path string must hit the
        // entry cached by the themed load above.
        assertSame(icon, loader.load("/eye-password-show.svg"));
        assertEquals("/eye-password-show.svg", loader.getIconPath(icon));
        // Scaling to 32x32 doubles the native 16-pixel width.
        assertEquals(32, loader.loadAndScale("/eye-password-show.svg", 32, 32).getIconWidth());

        assertNull(loader.load("/no-such-image.svg"));
        assertNull(loader.load(" "));
    }
}
