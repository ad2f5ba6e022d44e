// Stand-in for the host platform's helper of a virtual response that reads its virtual service's data source: it
// mirrors the data source's columns into the response's properties and hands out the data source's rows in turn.
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.types.StringToStringMap;

import org.apache.commons.lang3.StringUtils;

public class MockResponseProHelper {
    private final WsdlMockResponse response;
    private VirtDataSource dataSource;
    private int nextRow;

    public MockResponseProHelper(WsdlMockResponse response) {
        this.response = response;
    }

    /**
     * The data source the response uses: the one it was last given, which keeps following it when renamed; null while
     * the response names none.
     */
    public VirtDataSource getVirtDataSource() {
        if (StringUtils.isBlank(response.getDataSourceName())) {
            return null;
        }
        if (dataSource == null) {
            dataSource = response.getMockOperation().getMockService().getVirtDataSourceByName(response.getDataSourceName());
        }
        return dataSource;
    }

    /**
     * Removes the columns of the data source in use from the holder and stops the listener following them.
     */
    public void removeOldDataSourceProperties(MutableTestPropertyHolder holder, TestPropertyListener listener) {
        VirtDataSource old = getVirtDataSource();
        if (old != null) {
            old.removeTestPropertyListener(listener);
            for (String name : old.getPropertyNames()) {
                holder.removeProperty(name);
            }
        }
    }

    /**
     * Takes the data source that the response names now, hands each of its columns to the listener and lets it follow
     * the columns' changes; the rows start again at the first.
     */
    public void addNewDataSourceProperties(MutableTestPropertyHolder holder, TestPropertyListener listener) {
        dataSource = null;
        nextRow = 0;
        VirtDataSource current = getVirtDataSource();
        if (current == null) {
            throw new IllegalArgumentException("The virtual service has no data source " + response.getDataSourceName());
        }
        for (String name : current.getPropertyNames()) {
            listener.propertyAdded(name);
        }
        current.addTestPropertyListener(listener);
    }

    /**
     * The next row of the data source, after the last row the first again; empty without a data source or rows.
     */
    public StringToStringMap nextRowInDataSource(MockRunContext context) {
        VirtDataSource current = getVirtDataSource();
        if (current == null || current.getRowCount() == 0) {
            return new StringToStringMap();
        }
        synchronized (this) {
            StringToStringMap row = current.getRow(nextRow % current.getRowCount());
            nextRow = (nextRow + 1) % current.getRowCount();
            return row;
        }
    }
}
