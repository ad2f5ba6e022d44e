// Stand-in for the host platform's base of a model item's report: its type, its parts and, when it shows them, its
// metrics (category, name, value, icon), which a Jasper report reads as the "<type>Metrics" data source.
package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.export.ExportableData;
import com.eviware.soapui.reporting.engine.export.ExportableSubReport;
import com.eviware.soapui.reporting.reports.common.ReportMetric;
import com.eviware.soapui.reporting.reports.common.StaticMetricProvider;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.jasperreports.engine.JRDataSource;

public abstract class AbstractModelItemReport<T extends ModelItem> implements ModelItemReport {
    private final T modelItem;
    private final ReportTypeConfig.Enum reportType;
    private final List<ReportMetric> metrics = new CopyOnWriteArrayList<>();
    private final List<SubReport> subReports = new ArrayList<>();

    protected AbstractModelItemReport(T modelItem, boolean showMetrics, ReportTypeConfig.Enum reportType) {
        this.modelItem = modelItem;
        this.reportType = reportType;
        if (showMetrics) {
            subReports.add(new MetricsSubReport());
        }
    }

    @Override
    public T getModelItem() {
        return modelItem;
    }

    public ReportTypeConfig.Enum getReportType() {
        return reportType;
    }

    public List<ReportMetric> getMetrics() {
        return new ArrayList<>(metrics);
    }

    protected void addSubReport(SubReport subReport) {
        subReports.add(subReport);
    }

    @Override
    public <S> Collection<S> getSubReportsByType(Class<S> type) {
        return subReports.stream().filter(type::isInstance).map(type::cast).toList();
    }

    protected void addMetric(String category, String name, String value, String icon) {
        metrics.add(new ReportMetric(category, new StaticMetricProvider(name, value, icon)));
    }

    protected void addMetric(String category, String name, int value, String icon) {
        addMetric(category, name, String.valueOf(value), icon);
    }

    /**
     * A count that is its own category.
     */
    protected void addMetric(String category, int value, String icon) {
        addMetric(category, category, String.valueOf(value), icon);
    }

    /**
     * Replaces the value of the metric of that category and name, or adds it.
     */
    protected void updateMetric(String category, String name, String value, String icon) {
        ReportMetric updated = new ReportMetric(category, new StaticMetricProvider(name, value, icon));
        for (int i = 0; i < metrics.size(); i++) {
            if (metrics.get(i).getCategory().equals(category) && metrics.get(i).getName().equals(name)) {
                metrics.set(i, updated);
                return;
            }
        }
        metrics.add(updated);
    }

    protected void updateMetric(String category, int value, String icon) {
        updateMetric(category, category, String.valueOf(value), icon);
    }

    @Override
    public abstract TestPropertyHolder getModelItemReportParameters();

    private class MetricsSubReport extends AbstractJasperSubReport<T> implements ExportableSubReport {
        MetricsSubReport() {
            super(modelItem, reportType.toString().charAt(0) + reportType.toString().substring(1).toLowerCase()
                    + "Metrics", false);
        }

        @Override
        public JRDataSource buildDataSource(T item) {
            return new ExportableJRBeanCollectionDataSource<>(getMetrics(), ReportMetric.class, getNameInReport(),
                    "metric");
        }

        @Override
        public boolean hasExportableData() {
            return !metrics.isEmpty();
        }

        @Override
        public ExportableData getExportableData() {
            return (ExportableData) getJRDataSource();
        }
    }
}
