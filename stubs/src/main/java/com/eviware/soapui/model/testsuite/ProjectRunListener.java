// Stand-in for the host platform's listener to a project's runs.
package com.eviware.soapui.model.testsuite;

public interface ProjectRunListener {
    void beforeRun(ProjectRunner projectRunner, ProjectRunContext runContext);

    void afterRun(ProjectRunner projectRunner, ProjectRunContext runContext);
}
