// Stand-in for the host platform's status label: a small rounded pill with an icon and text, coloured
// by its state and emphasis.
package com.welvitro.ready.ui.components.designkit.status;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class SBStatusLabel extends JLabel {
    private static final int MEDIUM_TINT_ALPHA = 40;

    private final StatusState state;
    private final StatusEmphasis emphasis;

    public SBStatusLabel(String text, FlatSVGIcon icon, StatusState state, StatusEmphasis emphasis) {
        super(text);
        this.state = state;
        this.emphasis = emphasis;
        Color stateColor = state.getColor();
        Color iconColor = emphasis == StatusEmphasis.HIGH ? UIManager.getColor("Status.high.foreground") : stateColor;
        if (icon != null) {
            FlatSVGIcon coloured = new FlatSVGIcon(icon);
            coloured.setColorFilter(new FlatSVGIcon.ColorFilter(c -> iconColor));
            setIcon(coloured);
            setIconTextGap(4);
        }
        if (emphasis == StatusEmphasis.HIGH) {
            setForeground(UIManager.getColor("Status.high.foreground"));
        } else if (emphasis == StatusEmphasis.MEDIUM) {
            setForeground(stateColor);
        }
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
    }

    @Override
    protected void paintComponent(Graphics g) {
        Color stateColor = state.getColor();
        if (emphasis != StatusEmphasis.LOW && stateColor != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(emphasis == StatusEmphasis.HIGH ? stateColor
                        : new Color(stateColor.getRed(), stateColor.getGreen(), stateColor.getBlue(), MEDIUM_TINT_ALPHA));
                g2.fillRoundRect(0, 0, getWidth(), getHeight(), getHeight(), getHeight());
            } finally {
                g2.dispose();
            }
        }
        super.paintComponent(g);
    }
}
