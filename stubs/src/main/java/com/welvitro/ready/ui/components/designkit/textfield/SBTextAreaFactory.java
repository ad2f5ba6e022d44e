// Stand-in for the host platform's factory of design-kit text areas.
package com.welvitro.ready.ui.components.designkit.textfield;

public class SBTextAreaFactory {
    public static Builder createTextArea() {
        return new Builder("");
    }

    public static Builder createTextAreaWithText(String text) {
        return new Builder(text);
    }

    public static class Builder {
        private final String text;

        private Builder(String text) {
            this.text = text;
        }

        public SBTextArea build() {
            return new SBTextArea(text);
        }
    }
}
