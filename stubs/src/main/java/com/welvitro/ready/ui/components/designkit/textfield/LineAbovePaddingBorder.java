// Stand-in for the host platform's text field state border: a 1 px line in the state's colour drawn
// around (above) the given horizontal and vertical padding.
package com.welvitro.ready.ui.components.designkit.textfield;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class LineAbovePaddingBorder extends AbstractBorder {
    private final Color lineColor;
    private final int horizontalPadding;
    private final int verticalPadding;

    public LineAbovePaddingBorder(Color lineColor, int horizontalPadding, int verticalPadding) {
        this.lineColor = lineColor;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (lineColor != null) {
            Color old = g.getColor();
            g.setColor(lineColor);
            g.drawRect(x, y, width - 1, height - 1);
            g.setColor(old);
        }
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        int vertical = 1 + UIScale.scale(verticalPadding);
        int horizontal = 1 + UIScale.scale(horizontalPadding);
        insets.set(vertical, horizontal, vertical, horizontal);
        return insets;
    }
}
