// Stand-in for the host platform's factory of multi-line labels.
package com.welvitro.ready.ui.components.designkit.labels;

import com.welvitro.soapui.ui.components.FontFactory;

public class SBMultilineLabelFactory {
    public static Builder createDefaultMultilineLabel(String text) {
        return new Builder(text);
    }

    public static class Builder {
        private final String text;

        private Builder(String text) {
            this.text = text;
        }

        public SBMultilineLabel build() {
            SBMultilineLabel label = new SBMultilineLabel(text);
            label.setFont(FontFactory.createRegular());
            return label;
        }
    }
}
