// Stand-in for the host platform's provider of the report of a model item: one report per item while its editor
// is open, with a JUnit part that collects the item's test case runs.
package com.eviware.soapui.reporting;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelItemReportProvider {
    private final Map<ModelItem, Report> reports = new ConcurrentHashMap<>();

    public ModelItemReport getReport(ModelItem modelItem) {
        return reports.computeIfAbsent(modelItem, Report::new);
    }

    public void releaseReport(ModelItem modelItem) {
        Report report = reports.remove(modelItem);
        if (report != null && modelItem instanceof WsdlTestCase testCase) {
            testCase.removeTestRunListener(report.junit.getJUnitCollector());
        }
    }

    private static class Report implements ModelItemReport {
        private final ModelItem modelItem;
        private final JUnitSubReport junit = new JUnitSubReport(new JUnitReportCollector());

        Report(ModelItem modelItem) {
            this.modelItem = modelItem;
            if (modelItem instanceof WsdlTestCase testCase) {
                testCase.addTestRunListener(junit.getJUnitCollector());
            }
        }

        @Override
        public ModelItem getModelItem() {
            return modelItem;
        }

        @Override
        public <T> Collection<T> getSubReportsByType(Class<T> type) {
            return type.isInstance(junit) ? List.of(type.cast(junit)) : List.of();
        }
    }
}
