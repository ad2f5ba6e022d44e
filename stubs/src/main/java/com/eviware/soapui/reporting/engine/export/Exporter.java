// Stand-in for the host platform's writer of a report's data set to files of one format.
package com.eviware.soapui.reporting.engine.export;

import java.io.IOException;

public interface Exporter {
    /**
     * Writes the sub-report's data into the folder; gives the path of the file written.
     */
    String export(ExportableSubReport subReport, String folder, boolean headerRow) throws IOException;
}
