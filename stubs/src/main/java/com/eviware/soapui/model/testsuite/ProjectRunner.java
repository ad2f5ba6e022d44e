// Stand-in for the host platform's runner of a project's test suites; no runner is in the build yet.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.project.Project;

public interface ProjectRunner {
    Project getProject();
}
