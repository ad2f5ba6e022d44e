// Stand-in for the host platform's design-kit panel: a JPanel whose background is painted with rounded
// corners of the theme's "Panel.arcRadius" (0 gives square corners).
package com.eviware.soapui.support;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Its constructors clear opacity so super.paintComponent skips the square background fill, leaving
 * the rounded one paintComponent draws first; setArcRadius repaints.
 */
public class SBPanel extends JPanel {
    protected static final Color DEFAULT_PANEL_BORDER_COLOR = GlobalStyles.Borders.DEFAULT_COLOR;

    private int arcRadius = UIManager.getInt("Panel.arcRadius");

    public SBPanel() {
        super();
        setOpaque(false);
    }

    public SBPanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }

    public void setArcRadius(int arcRadius) {
        this.arcRadius = arcRadius;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(getBackground());
            g2.fillRoundRect(0, 0, getWidth(), getHeight(), arcRadius, arcRadius);
        } finally {
            g2.dispose();
        }
        super.paintComponent(g);
    }
}
