// Stand-in for the host platform's design-kit label builder.
package com.welvitro.ready.ui.components.designkit.labels;

import javax.swing.Icon;

public class SBLabelBuilder {
    private String text;
    private Icon icon;
    private LabelStyle labelStyle = LabelStyle.SIMPLE;
    private LabelSize labelSize = LabelSize.MEDIUM;
    private LabelForegroundColor foregroundColor;
    private Float weight;
    private boolean enabled = true;
    private String accessibleName;
    private boolean focusable;

    SBLabelBuilder() {
    }

    public SBLabelBuilder text(String text) {
        this.text = text;
        return this;
    }

    SBLabelBuilder icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    SBLabelBuilder weight(Float weight) {
        this.weight = weight;
        return this;
    }

    public SBLabelBuilder labelStyle(LabelStyle labelStyle) {
        this.labelStyle = labelStyle;
        return this;
    }

    public SBLabelBuilder labelSize(LabelSize labelSize) {
        this.labelSize = labelSize;
        return this;
    }

    public SBLabelBuilder foregroundColor(LabelForegroundColor foregroundColor) {
        this.foregroundColor = foregroundColor;
        return this;
    }

    public SBLabelBuilder enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * A SIMPLE label shows no icon even when one was given.
     */
    public SBLabelBuilder accessibleName(String accessibleName) {
        this.accessibleName = accessibleName;
        return this;
    }

    public SBLabelBuilder focusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public SBLabel build() {
        SBLabel label = new SBLabel(text, labelStyle == LabelStyle.WITH_ICON ? icon : null, labelSize, weight,
                foregroundColor != null ? foregroundColor.getColor() : null, enabled);
        label.getAccessibleContext().setAccessibleName(accessibleName);
        label.setFocusable(focusable);
        return label;
    }
}
