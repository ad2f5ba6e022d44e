// Stand-in for the host platform's superscript icon: draws an SVG icon raised by a fixed offset, like
// a superscript after the link text.
package com.welvitro.ready.ui.components.designkit.link;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SuperscriptIcon implements Icon {
    private final FlatSVGIcon icon;
    private final int yOffset;

    public SuperscriptIcon(FlatSVGIcon icon, int yOffset) {
        this.icon = icon;
        this.yOffset = yOffset;
    }

    public void setColorFilter(FlatSVGIcon.ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        icon.paintIcon(c, g, x, y - yOffset);
    }

    @Override
    public int getIconWidth() {
        return icon.getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return icon.getIconHeight();
    }
}
