// Stand-in for the host platform's badge: a short text, with an optional icon before it, on a rounded
// box coloured by its state.
package com.welvitro.ready.ui.components.designkit.badge;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class SBBadge extends JLabel {
    private final Color boxColor;
    private final int height;
    private final BadgeState state;
    private final Icon rightIcon;

    SBBadge(String text, BadgeState state, Icon leftIcon, Icon rightIcon, BadgeSize size) {
        super(text, leftIcon, LEADING);
        this.state = state;
        this.rightIcon = rightIcon;
        boxColor = state == null ? null : state.getBackground();
        height = size.getHeight();
        Font font = size.getFont();
        if (font != null) {
            setFont(font);
        }
        Color foreground = state == null ? null : state.getForeground();
        if (foreground != null) {
            setForeground(foreground);
        }
        setIconTextGap(2);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(0, size.getPadding(), 0, size.getPadding()));
    }

    public BadgeState getState() {
        return state;
    }

    public Icon getLeftIcon() {
        return getIcon();
    }

    public Icon getRightIcon() {
        return rightIcon;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (!isPreferredSizeSet() && height > 0) {
            size.height = height;
        }
        return size;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (boxColor != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(boxColor);
                int arc = UIManager.getInt("Badge.arc");
                g2.fillRoundRect(0, 0, getWidth(), getHeight(), arc, arc);
            } finally {
                g2.dispose();
            }
        }
        super.paintComponent(g);
    }
}
