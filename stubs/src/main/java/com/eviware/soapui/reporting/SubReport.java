// Stand-in for the host platform's part of a model item's report, of one kind of data.
package com.eviware.soapui.reporting;

public interface SubReport {
    String getName();

    /**
     * The name that the report shows for this part.
     */
    default String getNameInReport() {
        return getName();
    }

    /**
     * The class of the value that the report's parameter of this part holds.
     */
    default String getReportClassName() {
        return Object.class.getName();
    }
}
