// Stand-in for the host platform's context of a project run: the project and its runner.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.project.Project;

public interface ProjectRunContext extends TestRunContext {
    Project getProject();

    ProjectRunner getProjectRunner();
}
