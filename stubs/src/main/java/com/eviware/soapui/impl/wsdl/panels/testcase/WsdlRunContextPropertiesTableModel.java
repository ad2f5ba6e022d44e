// Stand-in for the host platform's table of the properties of a run context: names and values, read again when
// the table is refreshed, without those that the debug context filter setting leaves out.
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugPropertyTableModel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.settings.DebugContextFilterSettings;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.table.AbstractTableModel;

public class WsdlRunContextPropertiesTableModel extends AbstractTableModel implements DebugPropertyTableModel,
        PropertyChangeListener {
    private final WsdlTestRunContext context;
    private final List<ComponentTitleHighlightListener> highlightListeners = new CopyOnWriteArrayList<>();
    private String[] names = new String[0];
    private Object[] values = new Object[0];

    public WsdlRunContextPropertiesTableModel(WsdlTestRunContext context) {
        this.context = context;
        propertyChange(null);
    }

    /**
     * Reads the context's properties again; a value that differs from the one shown highlights the panel's title.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String filter = ApplicationEnvironment.getSettings().getString(DebugContextFilterSettings.DEBUG_CONTEXT_FILTER, "");
        String[] newNames = Arrays.stream(context.getPropertyNames())
                .filter(name -> filter.isEmpty() || !name.matches(filter)).sorted().toArray(String[]::new);
        Object[] newValues = Arrays.stream(newNames).map(context::getProperty).toArray();
        boolean changed = !Arrays.equals(names, newNames) || !Arrays.equals(values, newValues);
        names = newNames;
        values = newValues;
        fireTableDataChanged();
        if (changed) {
            highlightListeners.forEach(listener -> listener.setHighlighted(true));
        }
    }

    @Override
    public int getRowCount() {
        return names.length;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Name" : "Value";
    }

    @Override
    public Object getValueAt(int row, int column) {
        return column == 0 ? names[row] : Objects.toString(values[row], null);
    }

    @Override
    public void clearChanged() {
        propertyChange(null);
    }

    @Override
    public void addComponentTitleHighlightListener(ComponentTitleHighlightListener listener) {
        highlightListeners.add(listener);
    }
}
