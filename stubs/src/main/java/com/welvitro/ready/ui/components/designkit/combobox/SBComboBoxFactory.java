// Stand-in for the host platform's builder of design-kit combo boxes by size.
package com.welvitro.ready.ui.components.designkit.combobox;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class SBComboBoxFactory {
    public static Builder<Object> small() {
        return new Builder<>(ComboBoxSize.SMALL);
    }

    public static Builder<Object> medium() {
        return new Builder<>(ComboBoxSize.MEDIUM);
    }

    public static class Builder<E> {
        private final ComboBoxSize size;
        private ComboBoxModel<E> model = new DefaultComboBoxModel<>();
        private String accessibleName;

        private Builder(ComboBoxSize size) {
            this.size = size;
        }

        @SuppressWarnings("unchecked")
        public <T> Builder<T> items(T[] items) {
            Builder<T> builder = (Builder<T>) this;
            builder.model = new DefaultComboBoxModel<>(items);
            return builder;
        }

        @SuppressWarnings("unchecked")
        public <T> Builder<T> model(ComboBoxModel<T> model) {
            Builder<T> builder = (Builder<T>) this;
            builder.model = model;
            return builder;
        }

        public Builder<E> accessibleName(String accessibleName) {
            this.accessibleName = accessibleName;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> SBComboBox<T> build() {
            SBComboBox<T> comboBox = new SBComboBox<>();
            comboBox.setModel((ComboBoxModel<T>) model);
            comboBox.getAccessibleContext().setAccessibleName(accessibleName);
            ComboBoxSize.SizeConfig config = size.getSizeStyleConfig();
            if (config.font() != null) {
                comboBox.setFont(config.font());
            }
            if (config.height() > 0) {
                comboBox.setPreferredSize(new Dimension(comboBox.getPreferredSize().width, config.height()));
            }
            return comboBox;
        }
    }
}
