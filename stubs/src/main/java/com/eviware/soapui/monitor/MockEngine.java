// Stand-in for the host platform's engine that runs virtual services.
package com.eviware.soapui.monitor;

import com.eviware.soapui.model.project.Project;

public class MockEngine {
    /**
     * No virtual-service runner is in the build yet, so no project has one running.
     */
    public boolean hasRunningMocks(Project project) {
        return false;
    }
}
