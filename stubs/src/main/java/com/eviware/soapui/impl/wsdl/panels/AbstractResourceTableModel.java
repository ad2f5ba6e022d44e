// Stand-in for the host platform's table of the resources of a container: a row for each resource, in the
// container's order, with the columns a subclass gives; it follows the container's changes.
package com.eviware.soapui.impl.wsdl.panels;

import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractResourceTableModel<Resource> extends AbstractTableModel {
    private AbstractResourceContainer<Resource> resourceContainer;

    public void setResourceContainer(AbstractResourceContainer<Resource> resourceContainer) {
        this.resourceContainer = resourceContainer;
        fireTableDataChanged();
    }

    public AbstractResourceContainer<Resource> getResourceContainer() {
        return resourceContainer;
    }

    /**
     * The value of a column of the resource's row.
     */
    protected abstract Object getValue(Resource resource, int columnIndex);

    @Override
    public int getRowCount() {
        return resourceContainer == null ? 0 : resourceContainer.getResourceList().size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return getValue(resourceContainer.getResourceAt(rowIndex), columnIndex);
    }

    public void resourceAdded(Resource resource) {
        fireTableDataChanged();
    }

    public void resourceRemoved(Resource resource) {
        fireTableDataChanged();
    }

    public void resourceUpdated(Resource resource) {
        fireTableDataChanged();
    }
}
