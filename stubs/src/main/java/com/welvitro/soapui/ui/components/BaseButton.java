// Stand-in for the host platform's painted button: fills and outlines itself with the colours of its
// state (enabled, hovered, pressed, disabled) that subclasses supply through the getters.
package com.welvitro.soapui.ui.components;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;

public abstract class BaseButton extends JButton {
    private boolean rounded = true;
    private int arc = -1;
    private int height;

    protected BaseButton() {
        super();
    }

    protected BaseButton(String text, Action action, boolean enabled) {
        super();
        if (action != null) {
            setAction(action);
        }
        if (text != null) {
            setText(text);
        }
        setEnabled(enabled);
    }

    protected abstract int getButtonHeight();

    protected abstract Font getDefaultFont();

    protected abstract Color getDisabledBorderColor();

    protected abstract Color getDisabledColor();

    protected abstract Color getDisabledTextColor();

    protected abstract Color getEnabledBorderColor();

    protected abstract Color getEnabledColor();

    protected abstract Color getEnabledTextColor();

    protected abstract Color getHoveredBorderColor();

    protected abstract Color getHoveredColor();

    public abstract Color getHoveredTextColor();

    public abstract Color getClickedColor();

    public abstract Color getClickedBorderColor();

    public abstract Color getClickedTextColor();

    protected abstract int getMarginWidth();

    protected abstract int getMinWidth();

    /**
     * Applies the subclass's font, height and margins; call it once the getters return their values.
     */
    protected void doInitialize() {
        if (getDefaultFont() != null) {
            setFont(getDefaultFont());
        }
        height = getButtonHeight();
        setBorder(BorderFactory.createEmptyBorder(0, getMarginWidth(), 0, getMarginWidth()));
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setOpaque(false);
        setRolloverEnabled(true);
        getModel().addChangeListener(e -> {
            updateForeground();
            repaint();
        });
        updateForeground();
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
        repaint();
    }

    public void setArc(int arc) {
        this.arc = arc;
        repaint();
    }

    public void setHeight(int height) {
        this.height = height;
        revalidate();
        repaint();
    }

    public void setIconMargin(int margin) {
        setIconTextGap(margin);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (isPreferredSizeSet()) {
            return size;
        }
        return new Dimension(Math.max(size.width, getMinWidth()), height > 0 ? height : size.height);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateForeground();
    }

    /**
     * Fill, outline and text colour of the current state.
     */
    private Color[] stateColors() {
        ButtonModel model = getModel();
        if (!isEnabled()) {
            return new Color[] { getDisabledColor(), getDisabledBorderColor(), getDisabledTextColor() };
        }
        if (model.isPressed() && getClickedColor() != null) {
            return new Color[] { getClickedColor(), firstNonNull(getClickedBorderColor(), getHoveredBorderColor()),
                    firstNonNull(getClickedTextColor(), getHoveredTextColor(), getEnabledTextColor()) };
        }
        if (model.isRollover() || model.isPressed()) {
            return new Color[] { getHoveredColor(), getHoveredBorderColor(), firstNonNull(getHoveredTextColor(), getEnabledTextColor()) };
        }
        return new Color[] { getEnabledColor(), getEnabledBorderColor(), getEnabledTextColor() };
    }

    private void updateForeground() {
        Color text = stateColors()[2];
        if (text != null && !text.equals(getForeground())) {
            setForeground(text);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        Color[] colors = stateColors();
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int a = rounded ? (arc >= 0 ? arc : GlobalStyles.defaultBorderArc()) : 0;
            if (colors[0] != null) {
                g2.setColor(colors[0]);
                g2.fillRoundRect(0, 0, getWidth(), getHeight(), a, a);
            }
            if (colors[1] != null) {
                g2.setColor(colors[1]);
                g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, a, a);
            }
        } finally {
            g2.dispose();
        }
        super.paintComponent(g);
    }

    private static Color firstNonNull(Color... colors) {
        for (Color color : colors) {
            if (color != null) {
                return color;
            }
        }
        return null;
    }
}
