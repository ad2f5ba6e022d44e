/*
 * Checks SVG drawing on a 16x8 image with a red left half and a blue right half. Plain rendering
 * keeps both colours, and create yields a multi-resolution image with nine widths. Colour
 * replacements apply once each, and a null source colour replaces every colour.
 */
package com.eviware.soapui.support.svg;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BaseMultiResolutionImage;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class SvgImageTest {

    /**
     * Pixel (2,4) lies in the red square (x 0 to 7), and pixel (12,4) lies in the blue one (x 8 to
     * 15).
     */
    private static final String RED_AND_BLUE = "<svg xmlns='http://www.w3.org/2000/svg' width='16' height='8'>"
            + "<rect width='8' height='8' fill='#f00'/><rect x='8' width='8' height='8' fill='#0000ff'/></svg>";

    @Test
    void drawsEveryScaleAndReplacesColours(@TempDir Path dir) throws Exception {
        Path svg = Files.writeString(dir.resolve("red-and-blue.svg"), RED_AND_BLUE);

        BufferedImage plain = SvgImage.createFX(svg.toString());
        assertEquals(Color.RED.getRGB(), plain.getRGB(2, 4));
        assertEquals(Color.BLUE.getRGB(), plain.getRGB(12, 4));

        Image swapped = SvgImage.create(svg.toUri().toURL(), new SVGColorReplacementEntry[] {
                new SVGColorReplacementEntry(Color.RED, Color.BLUE), new SVGColorReplacementEntry(Color.BLUE, Color.GREEN) });
        List<Image> variants = assertInstanceOf(BaseMultiResolutionImage.class, swapped).getResolutionVariants();
        // Widths run from 16 to 48 in steps of 4, giving nine variants.
        assertEquals(List.of(16, 20, 24, 28, 32, 36, 40, 44, 48), variants.stream().map(image -> image.getWidth(null)).toList());
        // The last variant is 48 wide and keeps the 2:1 ratio, so its height is 24.
        assertEquals(24, variants.get(8).getHeight(null));
        BufferedImage base = (BufferedImage) variants.get(0);
        // Each replacement matches only the colours as drawn in the file, so red turns blue and
        // that new blue is not then turned green by the second entry.
        assertEquals(Color.BLUE.getRGB(), base.getRGB(2, 4), "red becomes blue and is not then turned green");
        assertEquals(Color.GREEN.getRGB(), base.getRGB(12, 4));

        // A null source colour matches any fill, so both halves come out green.
        BufferedImage single = SvgImage.createFX(svg.toUri().toURL(),
                new SVGColorReplacementEntry[] { new SVGColorReplacementEntry(null, Color.GREEN) });
        assertEquals(Color.GREEN.getRGB(), single.getRGB(2, 4));
        assertEquals(Color.GREEN.getRGB(), single.getRGB(12, 4));
    }
}
