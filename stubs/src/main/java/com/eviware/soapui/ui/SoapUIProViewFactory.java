// Stand-in for the host platform's factory of the project views: the overview of an open project and the
// tab of a closed one.
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlClosedProjectTabPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.history.view.AbstractCompareTestRunView;
import com.welvitro.ready.history.view.ClientResultsView;
import com.welvitro.ready.history.view.ProjectRunHistoryView;
import com.welvitro.ready.history.view.RecordedRunsView;
import com.welvitro.ready.history.view.TestRunHistoryDisabledView;
import com.welvitro.ready.history.view.TestRunHistoryView;
import com.welvitro.ready.history.view.TestRunViews;
import com.welvitro.ready.ui.project.ProjectOverviewPanel;

public class SoapUIProViewFactory {
    private final Injector injector;

    @Inject
    public SoapUIProViewFactory(Injector injector) {
        this.injector = injector;
    }

    public DesktopPanel createProjectOverviewPanel(WsdlProjectPro project) {
        return new ProjectOverviewPanel(injector, project);
    }

    public DesktopPanel createClosedProjectTabPanel(WsdlProjectPro project) {
        return new ProWsdlClosedProjectTabPanel(project, new OpenProjectAction());
    }

    public ApiTestCounter createApiTestCounter(WsdlProject project, LatestRunsProvider runsProvider,
                                               LoadTestStatisticsProvider loadTestStatisticsProvider) {
        return new ApiTestCounter(project, runsProvider, loadTestStatisticsProvider,
                injector.getInstance(SchemaVersionChecker.class));
    }

    /**
     * The Transaction Log, Compare and History tabs of a project, suite or case editor.
     */
    public TestRunViews createTestRunViews(ModelItem modelItem, SoapUIProViewFactory viewFactory) {
        return new TestRunViews(injector.getInstance(SchemaVersionChecker.class), modelItem, viewFactory);
    }

    public ClientResultsView createClientResultsView(ModelItem modelItem) {
        return new ClientResultsView(modelItem);
    }

    public TestRunHistoryDisabledView createTestRunHistoryDisabledView() {
        return new TestRunHistoryDisabledView();
    }

    public TestRunHistoryView createTestRunHistoryView(WsdlProjectPro project) {
        return new ProjectRunHistoryView(project);
    }

    public AbstractCompareTestRunView createSelectableProjectRunView(WsdlProject project) {
        return new RecordedRunsView(project);
    }

    public AbstractCompareTestRunView createSelectableTestSuiteRunView(WsdlTestSuite testSuite) {
        return new RecordedRunsView(testSuite);
    }

    public AbstractCompareTestRunView createSelectableTestCaseRunView(WsdlTestCase testCase) {
        return new RecordedRunsView(testCase);
    }
}
