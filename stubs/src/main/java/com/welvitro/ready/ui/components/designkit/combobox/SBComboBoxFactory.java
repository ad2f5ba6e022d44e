// Stand-in for the host platform's factory of design-kit combo boxes, one builder a size.
package com.welvitro.ready.ui.components.designkit.combobox;

import java.awt.event.ActionListener;

public class SBComboBoxFactory {
    public static Builder small() {
        return new Builder(ComboBoxSize.SMALL);
    }

    public static class Builder {
        private final ComboBoxSize size;
        private Object[] items = new Object[0];
        private String accessibleName;
        private ActionListener actionListener;

        Builder(ComboBoxSize size) {
            this.size = size;
        }

        public Builder items(Object[] items) {
            this.items = items;
            return this;
        }

        public Builder accessibleName(String accessibleName) {
            this.accessibleName = accessibleName;
            return this;
        }

        public Builder actionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <E> SBComboBox<E> build() {
            SBComboBox<E> comboBox = new SBComboBox<>();
            for (Object item : items) {
                comboBox.addItem((E) item);
            }
            comboBox.getAccessibleContext().setAccessibleName(accessibleName);
            comboBox.setToolTipText(accessibleName);
            if (size.getSizeStyleConfig().font() != null) {
                comboBox.setFont(size.getSizeStyleConfig().font());
            }
            if (actionListener != null) {
                comboBox.addActionListener(actionListener);
            }
            return comboBox;
        }
    }
}
