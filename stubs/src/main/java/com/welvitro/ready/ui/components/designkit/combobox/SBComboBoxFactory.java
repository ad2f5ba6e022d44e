// Stand-in for the host platform's design-kit combo box factory: a builder per size.
package com.welvitro.ready.ui.components.designkit.combobox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class SBComboBoxFactory {
    public static <E> Builder<E> small() {
        return new Builder<>(ComboBoxSize.SMALL);
    }

    public static <E> Builder<E> medium() {
        return new Builder<>(ComboBoxSize.MEDIUM);
    }

    public static class Builder<E> {
        private final ComboBoxSize size;
        private ComboBoxModel<E> model = new DefaultComboBoxModel<>();
        private String accessibleName;
        private ActionListener actionListener;
        private ItemListener itemListener;
        private SBComboBoxRendererAdapter<E> renderer;
        private Object selectedItem;
        private int selectedIndex = -1;
        private boolean searchable;
        private boolean enabled = true;

        Builder(ComboBoxSize size) {
            this.size = size;
        }

        @SuppressWarnings("unchecked")
        public <T> Builder<T> items(Collection<? extends T> items) {
            ((Builder<T>) this).model = new DefaultComboBoxModel<>(new java.util.Vector<>(items));
            return (Builder<T>) this;
        }

        @SafeVarargs
        @SuppressWarnings("unchecked")
        public final <T> Builder<T> items(T... items) {
            ((Builder<T>) this).model = new DefaultComboBoxModel<>(items);
            return (Builder<T>) this;
        }

        @SuppressWarnings("unchecked")
        public <T> Builder<T> model(ComboBoxModel<? extends T> model) {
            ((Builder<T>) this).model = (ComboBoxModel<T>) model;
            return (Builder<T>) this;
        }

        /**
         * The stand-in's combo boxes mark no invalid state, so this changes nothing.
         */
        public Builder<E> validationEnabled(boolean validationEnabled) {
            return this;
        }

        public Builder<E> accessibleName(String accessibleName) {
            this.accessibleName = accessibleName;
            return this;
        }

        public Builder<E> actionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public Builder<E> itemListener(ItemListener itemListener) {
            this.itemListener = itemListener;
            return this;
        }

        public Builder<E> renderer(SBComboBoxRendererAdapter<E> renderer) {
            this.renderer = renderer;
            return this;
        }

        public Builder<E> selectedItem(Object selectedItem) {
            this.selectedItem = selectedItem;
            return this;
        }

        public Builder<E> selectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public Builder<E> searchable(boolean searchable) {
            this.searchable = searchable;
            return this;
        }

        public Builder<E> enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder<E> lowEmphasis() {
            return this;
        }

        /**
         * The box takes the element type its caller expects, as a builder without items has none of its own.
         */
        @SuppressWarnings("unchecked")
        public <T> SBComboBox<T> build() {
            SBComboBox<E> comboBox = new SBComboBox<>();
            comboBox.setModel(model);
            comboBox.setEditable(searchable);
            comboBox.setEnabled(enabled);
            if (renderer != null) {
                comboBox.setRenderer(new AdapterRenderer<>(renderer));
            }
            if (selectedItem != null) {
                comboBox.setSelectedItem(selectedItem);
            } else if (selectedIndex >= 0 && selectedIndex < model.getSize()) {
                comboBox.setSelectedIndex(selectedIndex);
            }
            if (accessibleName != null) {
                comboBox.getAccessibleContext().setAccessibleName(accessibleName);
            }
            int height = size.getSizeStyleConfig().height();
            if (height > 0) {
                comboBox.setPreferredSize(new Dimension(comboBox.getPreferredSize().width, height));
            }
            if (actionListener != null) {
                comboBox.addActionListener(actionListener);
            }
            if (itemListener != null) {
                comboBox.addItemListener(itemListener);
            }
            return (SBComboBox<T>) comboBox;
        }
    }

    private static class AdapterRenderer<E> extends DefaultListCellRenderer {
        private final SBComboBoxRendererAdapter<E> adapter;

        AdapterRenderer(SBComboBoxRendererAdapter<E> adapter) {
            this.adapter = adapter;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value == null ? "" : adapter.getDisplayText((E) value), index,
                    isSelected, cellHasFocus);
            if (value != null) {
                setIcon(adapter.getIcon((E) value));
                setToolTipText(adapter.getDescription((E) value));
            }
            return this;
        }
    }
}
