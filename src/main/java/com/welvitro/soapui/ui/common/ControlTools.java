/*
 * Measures the pixel size a string would take when drawn in a given font, by asking the font for
 * its string bounds under an identity transform with antialiasing on. The two-argument form
 * measures with integer metrics.
 */
package com.welvitro.soapui.ui.common;

import jakarta.validation.constraints.NotNull;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.apache.commons.lang3.StringUtils;

public class ControlTools {
    public static Dimension getTextDimension(String text, @NotNull Font font, boolean usesFractionalMetrics) {
        // Blank text, including null or whitespace-only, yields a 0x0 size without consulting the
        // font.
        if (StringUtils.isBlank(text)) {
            return new Dimension(0, 0);
        }
        AffineTransform affinetransform = new AffineTransform();
        FontRenderContext fontRenderContext = new FontRenderContext(affinetransform, true, usesFractionalMetrics);
        Rectangle2D rect = font.getStringBounds(text, fontRenderContext);
        // The casts truncate, so bounds of 57.8 by 14.6 become a 57 by 14 dimension.
        return new Dimension((int) rect.getWidth(), (int) rect.getHeight());
    }

    public static Dimension getTextDimension(String text, @NotNull Font font) {
        return getTextDimension(text, font, false);
    }
}
