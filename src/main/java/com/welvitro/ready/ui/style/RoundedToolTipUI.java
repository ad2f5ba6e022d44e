package com.welvitro.ready.ui.style;

import com.formdev.flatlaf.ui.FlatToolTipUI;
import com.formdev.flatlaf.util.UIScale;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;

/**
 * A custom {@link javax.swing.ToolTipUI} implementation that applies rounded corners to tooltips.
 * This UI extends {@link com.formdev.flatlaf.ui.FlatToolTipUI} to provide consistent
 * styling with the FlatLaf theme while maintaining a modern, rounded appearance.
 */
public class RoundedToolTipUI extends FlatToolTipUI {

    /**
     * These values are read once, when the class is loaded. Later UIManager changes are not picked
     * up.
     */
    public static final Color BACKGROUND_COLOR = UIManager.getColor("ToolTip.background");
    private static final int ARC = UIScale.scale(UIManager.getInt("ToolTip.arc"));
    private static final int PADDING_VERTICAL = 4;
    private static final int PADDING_HORIZONTAL = 4;

    /**
     * Creates a new instance of this UI for the given component.
     *
     * @param c the component whose UI does not yet exist
     * @return a new UI object for the {@code JComponent} argument
     */
    @SuppressWarnings("unused")
    public static ComponentUI createUI(JComponent c) {
        return new RoundedToolTipUI();
    }

    /**
     * Configures the specified component appropriately for the look and feel.
     *
     * @param c the component where this UI delegate is being installed
     */
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        c.setOpaque(false);
        // The padding is in unscaled pixels.
        c.setBorder(new EmptyBorder(PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL));
    }

    /**
     * Notifies this UI delegate that it is time to paint the specified component.
     *
     * @param g the {@code Graphics} context in which to paint
     * @param c the component being painted
     */
    @Override
    public void update(Graphics g, JComponent c) {
        Window window = SwingUtilities.getWindowAncestor(c);
        if (window != null) {
            Color bg = window.getBackground();
            // The tooltip window is made fully transparent so that the area outside the rounded
            // corners shows through. The background is set only when it is not already
            // transparent, to avoid resetting it on every repaint.
            if (bg == null || bg.getAlpha() != 0) {
                window.setBackground(new Color(0, 0, 0, 0));
            }
        }
        // The opaque background fill is skipped; only the rounded shape is painted.
        paint(g, c);
    }

    /**
     * Fills a rounded background behind the tooltip and then paints the tooltip content on top of it.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // A copy of the graphics is used so that antialiasing does not carry over into the text
        // painted by the parent. The copy is disposed before super.paint uses the original.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int width = c.getWidth();
        int height = c.getHeight();

        g2.setColor(BACKGROUND_COLOR);
        g2.fill(new RoundRectangle2D.Float(0, 0, width, height, ARC, ARC));
        g2.dispose();
        super.paint(g, c);
    }
}
