// Stand-in for the host platform's multi-select combo box: each item has a check mark that picking it toggles;
// the box's text names the checked items. In searchable mode a typed name that is no item is offered as new.
package com.welvitro.ready.ui.components.designkit.combobox;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class SBMultiSelectComboBox extends SBComboBox<SBMultiSelectComboBox.CheckBoxItem> {
    private final DefaultComboBoxModel<CheckBoxItem> itemModel = new DefaultComboBoxModel<>();
    private String newItemFormat;
    private boolean keepPopupOpen;

    public SBMultiSelectComboBox() {
        setModel(itemModel);
        setRenderer(new CheckBoxRenderer());
    }

    void enableSearchableMode(String newItemFormat) {
        this.newItemFormat = newItemFormat;
        setEditable(true);
        getEditor().addActionListener(e -> addTypedItem(String.valueOf(getEditor().getItem()).trim()));
    }

    private void addTypedItem(String text) {
        if (text.isEmpty() || text.equals(getComboboxName())) {
            return;
        }
        for (int i = 0; i < itemModel.getSize(); i++) {
            if (itemModel.getElementAt(i).getText().equalsIgnoreCase(text)) {
                toggle(itemModel.getElementAt(i));
                return;
            }
        }
        CheckBoxItem newItem = new CheckBoxItem(String.format(newItemFormat, text), true);
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, newItem, ItemEvent.SELECTED));
        updateComboboxName();
    }

    @Override
    public void setSelectedItem(Object item) {
        if (item instanceof CheckBoxItem checkBoxItem) {
            toggle(checkBoxItem);
        }
    }

    /**
     * The model's own selection is no pick of the user: only toggles fire item events.
     */
    @Override
    protected void selectedItemChanged() {
    }

    @Override
    public Object getSelectedItem() {
        return getComboboxName();
    }

    private void toggle(CheckBoxItem item) {
        item.setSelected(!item.isSelected());
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item,
                item.isSelected() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        updateComboboxName();
        keepPopupOpen = true;
    }

    @Override
    public void setPopupVisible(boolean visible) {
        if (!visible && keepPopupOpen) {
            keepPopupOpen = false;
            return;
        }
        super.setPopupVisible(visible);
    }

    public List<String> getSelectedItems() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < itemModel.getSize(); i++) {
            if (itemModel.getElementAt(i).isSelected()) {
                selected.add(itemModel.getElementAt(i).getText());
            }
        }
        return selected;
    }

    private String getComboboxName() {
        return String.join(", ", getSelectedItems());
    }

    /**
     * Shows the checked items' names as the box's text.
     */
    public void updateComboboxName() {
        if (isEditable()) {
            getEditor().setItem(getComboboxName());
        }
        setToolTipText(getComboboxName());
        repaint();
    }

    public static class CheckBoxItem {
        private final String text;
        private boolean selected;

        public CheckBoxItem(String text, boolean selected) {
            this.text = text;
            this.selected = selected;
        }

        public String getText() {
            return text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * The box itself (index -1) is painted with its text, the names of the checked items.
     */
    private class CheckBoxRenderer implements ListCellRenderer<Object> {
        private final JCheckBox checkBox = new JCheckBox();

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            if (index < 0 || !(value instanceof CheckBoxItem item)) {
                checkBox.setText(getComboboxName());
                checkBox.setIcon(new javax.swing.ImageIcon());
            } else {
                checkBox.setIcon(null);
                checkBox.setText(item.getText());
                checkBox.setSelected(item.isSelected());
            }
            checkBox.setOpaque(isSelected);
            checkBox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            checkBox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            return checkBox;
        }
    }
}
