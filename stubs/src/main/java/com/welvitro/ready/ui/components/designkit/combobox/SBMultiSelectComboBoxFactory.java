// Stand-in for the host platform's multi-select combo box factory: a builder per size.
package com.welvitro.ready.ui.components.designkit.combobox;

import java.awt.Dimension;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class SBMultiSelectComboBoxFactory {
    public static Builder small() {
        return new Builder(ComboBoxSize.SMALL);
    }

    public static Builder medium() {
        return new Builder(ComboBoxSize.MEDIUM);
    }

    public static class Builder {
        private final SBMultiSelectComboBox comboBox = new SBMultiSelectComboBox();
        private final ComboBoxSize size;

        Builder(ComboBoxSize size) {
            this.size = size;
        }

        /**
         * Fills the box with one item per value, named and checked by the two functions.
         */
        public <T> Builder model(List<T> values, Function<T, String> name, Predicate<T> checked) {
            for (T value : values) {
                comboBox.addItem(new SBMultiSelectComboBox.CheckBoxItem(name.apply(value), checked.test(value)));
            }
            return this;
        }

        public Builder accessibleName(String accessibleName) {
            comboBox.getAccessibleContext().setAccessibleName(accessibleName);
            return this;
        }

        public Builder itemListener(ItemListener itemListener) {
            comboBox.addItemListener(itemListener);
            return this;
        }

        public Builder enabled(boolean enabled) {
            comboBox.setEnabled(enabled);
            return this;
        }

        /**
         * Lets the user add items; the searchable mode then offers a typed name as a new item.
         */
        public Builder enableItemAddition() {
            return this;
        }

        public Builder enableSearchableMode(String newItemFormat) {
            comboBox.enableSearchableMode(newItemFormat);
            return this;
        }

        public SBMultiSelectComboBox build() {
            int height = size.getSizeStyleConfig().height();
            if (height > 0) {
                comboBox.setPreferredSize(new Dimension(comboBox.getPreferredSize().width, height));
            }
            comboBox.updateComboboxName();
            return comboBox;
        }
    }
}
