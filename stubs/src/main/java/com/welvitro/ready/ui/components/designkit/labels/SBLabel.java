// Stand-in for the host platform's design-kit label: a JLabel with the font, margin, height and
// colours of its LabelSize.
package com.welvitro.ready.ui.components.designkit.labels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

public class SBLabel extends JLabel {
    private final int minHeight;

    /**
     * A label of the medium size.
     */
    public SBLabel(String text) {
        this(text, null, LabelSize.MEDIUM, null, null, true);
    }

    SBLabel(String text, Icon icon, LabelSize size, Float weight, Color foreground, boolean enabled) {
        super(text, icon, LEADING);
        LabelSize.SizeConfig config = size.getSizeStyleConfig();
        Font font = config.font();
        if (font != null) {
            setFont(weight != null ? font.deriveFont(Map.of(TextAttribute.WEIGHT, weight)) : font);
        }
        if (icon != null) {
            setIconTextGap(config.iconTextGap());
        }
        Insets margin = config.margin();
        if (margin != null) {
            setBorder(BorderFactory.createEmptyBorder(margin.top, margin.left, margin.bottom, margin.right));
        }
        minHeight = config.height();
        Color color = foreground != null ? foreground : config.defaultForeground();
        if (color != null) {
            setForeground(color);
        }
        setEnabled(enabled);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (!isPreferredSizeSet() && size.height < minHeight) {
            size.height = minHeight;
        }
        return size;
    }
}
