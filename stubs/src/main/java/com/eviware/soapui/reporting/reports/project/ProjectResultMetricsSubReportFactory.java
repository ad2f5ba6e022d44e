// Stand-in for the host platform's maker of the project-run metrics part of a project report: the start and end
// time of the project's last run.
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.ProjectRunListenerAdapter;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;

public class ProjectResultMetricsSubReportFactory {
    public static class ProjectResultMetricsSubReport extends ProjectRunListenerAdapter {
        long startTime;
        long endTime;

        public ProjectResultMetricsSubReport(WsdlProjectPro project) {
            project.addProjectRunListener(this);
        }

        @Override
        public void beforeRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
            startTime = System.currentTimeMillis();
        }

        @Override
        public void afterRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
            endTime = System.currentTimeMillis();
        }
    }
}
