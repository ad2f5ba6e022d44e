/*
 * Builds the project-level report's metrics. The constructor records overview entries, one entry
 * per interface, counts of suites, cases, steps and assertions, and virtual-service counts by
 * protocol, each under a category with an icon path. A listener registered on the project records
 * the active environment name after each project run. onGenerate refreshes the environment and the
 * four test counts, then passes the report and its parameters to the project's report script. All
 * other metrics keep the values captured at construction.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.support.ProjectMetrics;
import com.eviware.soapui.model.support.ProjectRunListenerAdapter;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

import org.apache.commons.lang3.StringUtils;

public class WsdlProjectReport extends AbstractModelItemReport<WsdlProjectPro> {

    private static final String OVERVIEW_CATEGORY = "Overview";
    private static final String VIRT_SUMMARY_CATEGORY = "Virtual Service Summary";
    private static final String NUMBER_OF_TEST_STEPS_CATEGORY = "Number of TestSteps";
    private static final String NUMBER_OF_ASSERTIONS_CATEGORY = "Number of Assertions";
    private static final String NUMBER_OF_TEST_SUITES_CATEGORY = "Number of TestSuites";
    private static final String NUMBER_OF_TEST_CASES_CATEGORY = "Number of TestCases";
    private static final String ENVIRONMENT = "Environment";
    private static final String ENV_ICON = "/environments_toolbar_icon.png";
    /**
     * Holds the environment that was active at the last project run; the listener writes it and
     * onGenerate reads it.
     */
    private String lastRunEnvironment;

    public WsdlProjectReport(WsdlProjectPro project) {
        super(project, true, ReportTypeConfig.PROJECT);

        // The field is still null here, so this picks up the currently active environment.
        lastRunEnvironment = getLastRunEnvironment();

        // Each report instance adds its own listener, so later runs update this instance's
        // lastRunEnvironment.
        project.addProjectRunListener(new ProjectRunListener());

        ProjectMetrics projectMetrics = new ProjectMetrics(project);
        addMetric(OVERVIEW_CATEGORY, "File", project.getPath(), "/new_project_icon.svg");
        addMetric(OVERVIEW_CATEGORY, "Scripting Language", project.getDefaultScriptLanguage(), "groovy_script_step.svg");
        addMetric(OVERVIEW_CATEGORY, ENVIRONMENT, lastRunEnvironment, ENV_ICON);

        for (Interface iface: project.getInterfaceList()) {
            // The interface name becomes the metric name and its definition the value; any
            // interface that is not an AbstractInterface makes this cast throw and aborts the
            // constructor.
            addMetric("Interface Summary", iface.getName(), ((AbstractInterface) iface).getDefinition(), "/virt.svg");
        }

        // These four use the overload without a metric name; onGenerate updates them through the
        // matching updateMetric overload, so both places must use the same categories.
        addMetric(NUMBER_OF_TEST_SUITES_CATEGORY, project.getTestSuiteCount(), ModelItemIconFactory.getIconPath(TestSuite.class));
        addMetric(NUMBER_OF_TEST_CASES_CATEGORY, projectMetrics.getTestCaseCount(), ModelItemIconFactory.getIconPath(TestCase.class));
        addMetric(NUMBER_OF_TEST_STEPS_CATEGORY, projectMetrics.getTestStepCount(), ModelItemIconFactory.getIconPath(TestStep.class));
        addMetric(NUMBER_OF_ASSERTIONS_CATEGORY, projectMetrics.getAssertionCount(), ModelItemIconFactory.getIconPath(TestAssertion.class));

        // Virtual-service counts are captured only here and are not refreshed in onGenerate, so
        // they reflect the project as it was when the report was created.
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of SOAP Virtual Services", project.getMockServiceCount(), ModelItemIconFactory.getIconPath(MockService.class));
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of SOAP VirtOperations", projectMetrics.getMockOperationCount(), ModelItemIconFactory.getIconPath(MockOperation.class));
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of SOAP Virtual Service Responses", projectMetrics.getMockResponseCount(), ModelItemIconFactory.getIconPath(GenericMockResponse.class));
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of REST Virtual Services", project.getRestMockServiceCount(), ModelItemIconFactory.getIconPath(RestMockService.class));
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of REST VirtOperations", projectMetrics.getRestMockActionCount(), ModelItemIconFactory.getIconPath(RestMockAction.class));
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of REST VirtResponses" , projectMetrics.getRestMockResponseCount(), ModelItemIconFactory.getIconPath(RestMockResponse.class));
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of JMS Virtual Services", projectMetrics.getJmsMockServiceCount(), "/virt.svg");
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of JMS Routes", projectMetrics.getJmsRouteCount(), "/jms_route.png");
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of JMS VirtResponses", projectMetrics.getJmsVirtResponseCount(), "/jms_response.png");
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of JDBC Virtual Services", projectMetrics.getJdbcMockServiceCount(), "/virt.svg");
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of JDBC Virtual Service Operations", projectMetrics.getJdbcOperationCount(), "/virt.svg");
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of JDBC VirtResponses", projectMetrics.getJdbcVirtResponseCount(), "/virt.svg");
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of TCP Virtual Services", projectMetrics.getTcpMockServiceCount(), "/virt.svg");
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of TCP Virtual Service Operations", projectMetrics.getTcpOperationCount(), "/virt.svg");
        addMetric(VIRT_SUMMARY_CATEGORY, "Number of TCP VirtResponses", projectMetrics.getTcpVirtResponseCount(), "/virt.svg");
    }

    private String getLastRunEnvironment() {
        // Blank covers null, empty and whitespace-only values; before any run this returns the
        // currently active environment name.
        return StringUtils.isBlank(lastRunEnvironment) ? EnvironmentUtils.getActiveEnvironmentName(getModelItem())
                : lastRunEnvironment;
    }

    @Override
    public void onGenerate(StringToObjectMap params) {
        try {
            // A fresh ProjectMetrics is built on each call, so counts include suites, cases, steps
            // and assertions added since construction.
            ProjectMetrics projectMetrics = new ProjectMetrics(getModelItem());
            updateMetric(OVERVIEW_CATEGORY, ENVIRONMENT, getLastRunEnvironment(), ENV_ICON);

            updateMetric(NUMBER_OF_TEST_SUITES_CATEGORY, projectMetrics.getTestSuiteCount(), ModelItemIconFactory.getIconPath(TestSuite.class));
            updateMetric(NUMBER_OF_TEST_CASES_CATEGORY, projectMetrics.getTestCaseCount(), ModelItemIconFactory.getIconPath(TestCase.class));
            updateMetric(NUMBER_OF_TEST_STEPS_CATEGORY, projectMetrics.getTestStepCount(), ModelItemIconFactory.getIconPath(TestStep.class));
            updateMetric(NUMBER_OF_ASSERTIONS_CATEGORY, projectMetrics.getAssertionCount(), ModelItemIconFactory.getIconPath(TestAssertion.class));

            // Runs after the updates so the script sees the current metric values.
            getModelItem().runReportScript(this, params);
        } catch (Exception e) {
            Logging.logError(e);
        }
    }

    @Override
    public TestPropertyHolder getModelItemReportParameters() {
        // No parameter holder is supplied for the project report.
        return null;
    }

    private class ProjectRunListener extends ProjectRunListenerAdapter {
        @Override
        public void afterRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
            // Reads the environment from the runner's project after each run; the next onGenerate
            // picks it up.
            lastRunEnvironment = EnvironmentUtils.getActiveEnvironmentName(projectRunner.getProject());
        }
    }
}
