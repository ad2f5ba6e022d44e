/*
 * Adapts a requirement for report templates. Simple getters pass straight through to the wrapped
 * requirement, and getLinkedTestCases builds a nested data source of its linked test cases. Each
 * linked test case is wrapped with the status and reason found for it in the project's test suite
 * results, or with default values when no result matches. The nested data source is built on the
 * first request and reused after that.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestRunnerResultWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import net.sf.jasperreports.engine.JRDataSource;

public class RequirementWrapper {
    private final WsdlRequirement requirement;
    /**
     * Null until the first getLinkedTestCases call fills it.
     */
    private ExportableJRBeanCollectionDataSource<LinkedTestCaseWrapper> linkedTestCases;
	/**
	 * May be null; then every linked test case keeps the default status and reason.
	 */
	private final ProjectTestSuiteResultsSubReportFactory.ProjectTestSuiteResultsSubReport results;

    public RequirementWrapper(WsdlRequirement requirement,
			ProjectTestSuiteResultsSubReportFactory.ProjectTestSuiteResultsSubReport results) {
		this.requirement = requirement;
		this.results = results;
	}

    public String getDescription() {
        return requirement.getDescription();
    }

    public String getDetails() {
        return requirement.getDetails();
    }

    public Icon getIcon() {
        return requirement.getIcon();
    }

    public String getId() {
        return requirement.getId();
    }

    public String getName() {
        return requirement.getName();
    }

    public String getStatus() {
        return requirement.getStatus();
    }

    public JRDataSource getLinkedTestCases() {
        // Built only once, so test cases linked to the requirement after the first call do not
        // appear in later results.
        if (linkedTestCases == null) {
            List<LinkedTestCaseWrapper> list = new ArrayList<LinkedTestCaseWrapper>();
            for (TestCase testCase : this.requirement.getTestCaseList()) {
                // Null entries in the requirement's list are skipped rather than wrapped.
                if (testCase != null) {
                    list.add(new LinkedTestCaseWrapper(testCase, this.results));
                }
            }
            this.linkedTestCases = new ExportableJRBeanCollectionDataSource<LinkedTestCaseWrapper>(list, LinkedTestCaseWrapper.class, "testCases", "testCase");
        }
        return this.linkedTestCases;
    }

    public static class LinkedTestCaseWrapper {
        private String name;
        private String description;
        /**
         * Kept, together with the reason below, when no result in the project carries this test
         * case's id.
         */
        private String status = "UNKNOWN";
        private String reason = "<TestCase not run>";

        public LinkedTestCaseWrapper(TestCase testCase,
                ProjectTestSuiteResultsSubReportFactory.ProjectTestSuiteResultsSubReport projectResults) {
            this.name = testCase.getName();
            this.description = testCase.getDescription();

            if (projectResults != null) {
                // Scans every test case result of every suite without stopping early, so if
                // several results share the id, the last match wins.
                for (TestSuiteRunnerResultWrapper testSuiteResults : projectResults.getResults()) {
                    for (TestRunnerResultWrapper testCaseResults : testSuiteResults.getTestRunnerResultsSubReport().getResults()) {
                        if (testCaseResults.getTestCaseId().equals(testCase.getId())) {
                            this.status = testCaseResults.getStatus();
                            this.reason = testCaseResults.getReason();
                        }
                    }
                }
            }
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getStatus() {
            return status;
        }

        public String getReason() {
            return reason;
        }
    }
}
