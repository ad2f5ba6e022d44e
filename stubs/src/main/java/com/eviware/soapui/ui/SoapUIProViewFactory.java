// Stand-in for the host platform's factory of the project views: the overview of an open project and the
// panel of a closed one.
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.history.view.AbstractCompareTestRunView;
import com.welvitro.ready.history.view.ClientResultsView;
import com.welvitro.ready.history.view.TestRunHistoryDisabledView;
import com.welvitro.ready.history.view.TestRunHistoryView;
import com.welvitro.ready.history.view.TestRunViews;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.project.ProjectOverviewPanel;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;

public class SoapUIProViewFactory {
    private final Injector injector;

    @Inject
    public SoapUIProViewFactory(Injector injector) {
        this.injector = injector;
    }

    public DesktopPanel createProjectOverviewPanel(WsdlProjectPro project) {
        return new ProjectOverviewPanel(injector, project);
    }

    /**
     * A closed project shows only that it is closed and where its file lies.
     */
    public DesktopPanel createClosedProjectTabPanel(WsdlProjectPro project) {
        ModelItemDesktopPanel<WsdlProjectPro> panel = new ModelItemDesktopPanel<>(project);
        SBLabel label = SBLabelFactory.createDefaultLabelNoUppercase("Project \"" + project.getName()
                + "\" is closed: " + project.getPath()).build();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(label, BorderLayout.CENTER);
        return panel;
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
        throw new IllegalStateException("No test history is recorded");
    }

    public AbstractCompareTestRunView createSelectableProjectRunView(WsdlProject project) {
        throw new IllegalStateException("No test history is recorded");
    }

    public AbstractCompareTestRunView createSelectableTestSuiteRunView(WsdlTestSuite testSuite) {
        throw new IllegalStateException("No test history is recorded");
    }

    public AbstractCompareTestRunView createSelectableTestCaseRunView(WsdlTestCase testCase) {
        throw new IllegalStateException("No test history is recorded");
    }
}
