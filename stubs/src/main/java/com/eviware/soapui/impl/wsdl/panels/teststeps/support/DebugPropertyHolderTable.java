// Stand-in for the host platform's property table of a step-by-step run: a changed value highlights the title of
// its panel, and the selected value shows in full in a text area beside the tables.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextArea;

public class DebugPropertyHolderTable extends PropertyHolderTable {
    public DebugPropertyHolderTable(TestPropertyHolder holder) {
        super(holder);
    }

    @Override
    protected DefaultPropertyHolderTableModel createTableModel() {
        return new DebugDefaultPropertyHolderTableModel();
    }

    public class DebugDefaultPropertyHolderTableModel extends DefaultPropertyHolderTableModel
            implements DebugPropertyTableModel {
        private final List<ComponentTitleHighlightListener> highlightListeners = new CopyOnWriteArrayList<>();
        private JTextArea display;
        private boolean clearValue;

        @Override
        protected void propertyValueChanged(String name) {
            highlightListeners.forEach(listener -> listener.setHighlighted(true));
            super.propertyValueChanged(name);
            int row = getPropertiesTable().getSelectedRow();
            if (clearValue && display != null && row >= 0 && row < getRowCount()) {
                display.setText(String.valueOf(getValueAt(row, 1)));
            }
        }

        @Override
        public void clearChanged() {
            fireTableDataChanged();
        }

        @Override
        public void addComponentTitleHighlightListener(ComponentTitleHighlightListener listener) {
            highlightListeners.add(listener);
        }

        public void setDisplay(JTextArea display) {
            this.display = display;
        }

        /**
         * Whether this table holds the selection that the text area shows, so a change of its value shows there.
         */
        public void setClearValue(boolean clearValue) {
            this.clearValue = clearValue;
        }
    }
}
