/*
 * Turns load test result data into a list of report metrics and exposes that list as a bean
 * collection data source under the given report name. The constructor fills the list, optionally
 * starting with an all-empty row, and only then wraps it for getTestResults.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.common.ReportMetric;
import com.eviware.soapui.reporting.reports.common.StaticIconMetricProvider;
import com.eviware.soapui.reporting.reports.common.StaticMetricProvider;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestResultsData;
import com.eviware.soapui.support.MessageSupport;

import java.util.ArrayList;
import java.util.List;

public class LoadUITestResultsWrapper {
    protected static final String EMPTY_ICON = "";
    protected static final String PASSED_ICON = "test_case.svg";

    private static final MessageSupport messages = MessageSupport.getMessages(LoadUITestResultsWrapper.class);
    private static final String TEST_RESULTS_CATEGORY_NAME = messages.get("LoadUITestResultsWrapper.Category.TestResults");
    private final List<ReportMetric> reportMetrics = new ArrayList<ReportMetric>();
    private final LoadUITestResultsData testResultsData;
    private ExportableJRBeanCollectionDataSource testResults;

    public LoadUITestResultsWrapper(LoadUITestResultsData testResultsData, boolean addExtraRow, String nameInReport) {
        this.testResultsData = testResultsData;
        if (addExtraRow) {
            // Adds a row whose category, name, value and icon are all empty, ahead of the real
            // metrics.
            addMetric("", "", "", "");
        }
        // Always passes true, so the project-level block is added. A subclass overriding
        // addMetrics is called from here before its own fields are initialised.
        addMetrics(true);
        // Built last so the list is complete when it is wrapped.
        testResults = new ExportableJRBeanCollectionDataSource<ReportMetric>(reportMetrics, ReportMetric.class,
                nameInReport, "metric");
    }

    public LoadUITestResultsData getTestResultsData() {
        return testResultsData;
    }

    /**
     * Parses both counts as doubles and returns failed over total as a whole percentage, truncated
     * toward zero. A total of 0 gives "0%". For example, 200 with 3 failed gives 0.015, then 1.5,
     * then "1%". Text that is not a number makes Double.valueOf throw NumberFormatException.
     */
    private String getFailureRatio(String metricsNumber, String failedMetricsNumber) {
        double number = Double.valueOf(metricsNumber);
        double failureRatio = number != 0 ? Double.valueOf(failedMetricsNumber) / number : 0;
        return String.valueOf(Double.valueOf(failureRatio * 100).intValue()) + "%";
    }

    private String getTargetFailureRatio(LoadUITestResultsData testResultsData) {
        return getFailureRatio(testResultsData.getTargetCount(), testResultsData.getFailedTargetCount());
    }

    private String getAssertionFailureRatio(LoadUITestResultsData testResultsData) {
        return getFailureRatio(testResultsData.getAssertionsNumber(), testResultsData.getFailedAssertionsNumber());
    }

    protected void addMetric(String category, String name, String value) {
        addMetric(category, name, value, EMPTY_ICON);
    }

    protected void addMetric(String category, String name, String value, String icon) {
        reportMetrics.add(new ReportMetric(category, new StaticMetricProvider(name, value, icon)));
    }

    protected void addMetric(String category, String name, String value, String icon, String valueIcon) {
        reportMetrics.add(new ReportMetric(category, new StaticIconMetricProvider(name, value, icon, valueIcon)));
    }

    /**
     * With the flag set, adds five metrics in this order under the test-results category:
     * execution status with a pass or fail icon, then duration, start time, end time and max
     * running VUs, each passed through as the data gives it. With the flag clear, nothing is
     * added.
     */
    protected void addMetrics(boolean showProjectLevelData) {
        // Read once before the branch so the status row reflects a single reading.
        boolean executionStatus = testResultsData.getExecutionStatus();
        if (showProjectLevelData) {
            if (executionStatus) {
                addMetric(TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.ExecutionStatus"), messages.get("LoadUITestResultsWrapper.Test.ExecutionPassed"), PASSED_ICON);
            } else {
                addMetric(TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.ExecutionStatus"), messages.get("LoadUITestResultsWrapper.Test.ExecutionFailed"), "/delete.svg");
            }
            addMetric(TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.DurationNoMS"), testResultsData.getDuration(), EMPTY_ICON);
            addMetric(TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.StartTime"), testResultsData.getStartTime(), EMPTY_ICON);
            addMetric(TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.EndTime"), testResultsData.getEndTime(), EMPTY_ICON);
            addMetric(TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.MaxRunningVUsDuringTest"), testResultsData.getMaxRunningVUs(), EMPTY_ICON);
        }
    }

    public ExportableJRBeanCollectionDataSource getTestResults() {
        return testResults;
    }
}
