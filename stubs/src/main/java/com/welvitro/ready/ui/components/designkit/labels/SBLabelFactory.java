// Stand-in for the host platform's design-kit label factory. Each method returns a builder preset for
// one kind of label.
package com.welvitro.ready.ui.components.designkit.labels;

import java.awt.font.TextAttribute;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;

public class SBLabelFactory {
    /**
     * The text starts with a capital letter.
     */
    public static SBLabelBuilder createDefaultLabel(String text) {
        return new SBLabelBuilder().text(StringUtils.capitalize(text));
    }

    /**
     * The text is kept exactly as given.
     */
    public static SBLabelBuilder createDefaultLabelNoUppercase(String text) {
        return new SBLabelBuilder().text(text);
    }

    public static SBLabelBuilder createSemiboldLabel(String text) {
        return new SBLabelBuilder().text(text).weight(TextAttribute.WEIGHT_SEMIBOLD);
    }

    public static SBLabelBuilder createBodyTextNeutral1Label(String text) {
        return new SBLabelBuilder().text(text).foregroundColor(LabelForegroundColor.BODY_TEXT_NEUTRAL_1);
    }

    public static SBLabelBuilder createNoUppercaseBodyTextNeutral1Label(String text) {
        return createDefaultLabelNoUppercase(text).foregroundColor(LabelForegroundColor.BODY_TEXT_NEUTRAL_1);
    }

    public static SBLabelBuilder createSemiboldH5BodyTextNeutral1Label(String text) {
        return createSemiboldLabel(text).labelSize(LabelSize.H5).foregroundColor(LabelForegroundColor.BODY_TEXT_NEUTRAL_1);
    }

    public static SBLabelBuilder createBoldLabel(String text) {
        return new SBLabelBuilder().text(text).weight(TextAttribute.WEIGHT_BOLD);
    }

    public static SBLabelBuilder createEmptyTextLabel() {
        return new SBLabelBuilder().text("");
    }

    public static SBLabelBuilder createLabelWithIcon(Icon icon) {
        return new SBLabelBuilder().icon(icon).labelStyle(LabelStyle.WITH_ICON);
    }
}
