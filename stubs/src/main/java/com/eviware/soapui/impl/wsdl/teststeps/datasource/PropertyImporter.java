// Stand-in for the host platform's property list helper of a data source step: imports names from a CSV or Excel
// file and clears the list.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PropertyImporter {
    private final DataSourceContainer dataSourceContainer;

    public PropertyImporter(DataSourceContainer dataSourceContainer) {
        this.dataSourceContainer = dataSourceContainer;
    }

    /**
     * Adds the names read from a file that the step doesn't have yet, in the file's order.
     */
    public void addMultipleProperties(boolean showFileDialog) {
        List<String> names = new ArrayList<>();
        for (String name : new ImportDataSourceProperties(null, showFileDialog).getProperties()) {
            if (!dataSourceContainer.hasProperty(name) && !names.contains(name)) {
                names.add(name);
            }
        }
        if (!names.isEmpty()) {
            dataSourceContainer.addProperties(names);
        }
    }

    /**
     * Removes every property once the user confirms; true when they were removed.
     */
    public boolean clearProperties() {
        if (dataSourceContainer.getPropertyCount() == 0
                || !UISupport.confirm("Remove all properties of " + dataSourceContainer.getModelItem().getName() + "?",
                "Clear Properties")) {
            return false;
        }
        dataSourceContainer.removeProperties(Arrays.asList(dataSourceContainer.getPropertyNames()));
        return true;
    }
}
