// Stand-in for the host platform's project run listener that ignores every event.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;

public class ProjectRunListenerAdapter implements ProjectRunListener {
    @Override
    public void beforeRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
    }

    @Override
    public void afterRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
    }
}
