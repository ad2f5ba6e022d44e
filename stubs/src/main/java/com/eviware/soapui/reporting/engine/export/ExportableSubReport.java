// Stand-in for the host platform's part of a report whose data can be exported as a table.
package com.eviware.soapui.reporting.engine.export;

public interface ExportableSubReport {
    boolean hasExportableData();

    ExportableData getExportableData();
}
