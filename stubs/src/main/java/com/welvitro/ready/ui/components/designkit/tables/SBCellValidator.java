// Stand-in for the host platform's table cell validator: checks a cell's text and says why it is wrong.
package com.welvitro.ready.ui.components.designkit.tables;

import javax.swing.text.JTextComponent;

public interface SBCellValidator {
    ValidationResult validate(JTextComponent component);

    class ValidationResult {
        private final boolean valid;
        private final String tooltip;

        public ValidationResult(boolean valid, String tooltip) {
            this.valid = valid;
            this.tooltip = tooltip;
        }

        public boolean isValid() {
            return valid;
        }

        public String getTooltip() {
            return tooltip;
        }
    }
}
