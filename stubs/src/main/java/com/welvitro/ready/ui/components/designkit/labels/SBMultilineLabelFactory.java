// Stand-in for the host platform's factory of design-kit multi-line labels.
package com.welvitro.ready.ui.components.designkit.labels;

import java.awt.Font;

public class SBMultilineLabelFactory {
    public static Builder createDefaultMultilineLabel(String text) {
        return new Builder(text, false);
    }

    public static Builder createMultilineSemiboldLabel(String text) {
        return new Builder(text, true);
    }

    public static class Builder {
        private final String text;
        private final boolean semibold;

        Builder(String text, boolean semibold) {
            this.text = text;
            this.semibold = semibold;
        }

        public SBMultilineLabel build() {
            SBMultilineLabel label = new SBMultilineLabel(text);
            if (semibold) {
                label.setFont(label.getFont().deriveFont(Font.BOLD));
            }
            return label;
        }
    }
}
