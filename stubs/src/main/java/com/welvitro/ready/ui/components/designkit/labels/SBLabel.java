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

    public SBLabel(LabelSize size) {
        this(null, null, size, null, null, true);
    }

    public SBLabel(String text, LabelSize size) {
        this(text, null, size, null, null, true);
    }

    /**
     * A label with its accessible name and description, focusable or not.
     */
    public SBLabel(String text, LabelStyle style, LabelSize size, LabelFontWeight weight, Icon icon, String accessibleName,
                   String accessibleDescription, boolean focusable, LabelForegroundColor foreground, boolean enabled) {
        this(text, style == LabelStyle.WITH_ICON ? icon : null, size, weight == null ? null : weight.getWeight(),
                foreground == null ? null : foreground.getColor(), enabled);
        getAccessibleContext().setAccessibleName(accessibleName);
        getAccessibleContext().setAccessibleDescription(accessibleDescription);
        setFocusable(focusable);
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
