// Stand-in for the host platform's table of a REST message's parameters or of a response's status and headers.
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;

public class RestMetadataTable extends BaseMetadataTable {
    public RestMetadataTable(BaseMetadataTableModel<?> tableModel) {
        super(tableModel);
    }
}
