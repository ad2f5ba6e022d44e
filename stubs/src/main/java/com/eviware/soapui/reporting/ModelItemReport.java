// Stand-in for the host platform's report of a model item: the item and the parts its report is made of.
package com.eviware.soapui.reporting;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.Collection;

public interface ModelItemReport {
    ModelItem getModelItem();

    /**
     * The parts of the report of this type; parts may be of the engines' own types, such as exportable data.
     */
    <T> Collection<T> getSubReportsByType(Class<T> type);

    default SubReport[] getSubReports() {
        return getSubReportsByType(SubReport.class).toArray(new SubReport[0]);
    }

    /**
     * The item's own report parameters, filled into the report beside the project's; null when it has none.
     */
    default TestPropertyHolder getModelItemReportParameters() {
        return null;
    }

    /**
     * Called with the report's parameter values just before it is filled; may change them.
     */
    default void onGenerate(StringToObjectMap params) {
    }
}
