// Stand-in for the host platform's factory of design-kit text fields.
package com.welvitro.ready.ui.components.designkit.textfield;

public class SBTextFieldFactory {
    public static Builder createTextField() {
        return new Builder();
    }

    public static Builder createTextFieldWithText(String text) {
        return new Builder().text(text);
    }

    public static class Builder {
        private String text = "";

        private Builder() {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public SBTextField build() {
            SBTextField field = new SBTextField();
            field.setText(text);
            return field;
        }
    }
}
