// Stand-in for the host platform's base of a part of a model item's report, named in the report by a parameter.
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.SubReport;

public abstract class AbstractModelItemSubReport<T extends ModelItem> implements SubReport {
    private T modelItem;
    private final String nameInReport;

    protected AbstractModelItemSubReport(T modelItem, String nameInReport) {
        this.modelItem = modelItem;
        this.nameInReport = nameInReport;
    }

    public T getModelItem() {
        return modelItem;
    }

    @Override
    public String getName() {
        return nameInReport;
    }

    @Override
    public String getNameInReport() {
        return nameInReport;
    }

    public void release() {
        modelItem = null;
    }
}
