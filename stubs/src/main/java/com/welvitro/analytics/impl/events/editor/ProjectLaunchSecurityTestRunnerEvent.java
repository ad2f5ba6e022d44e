// Stand-in for the host platform's analytics event "ProjectLaunchSecurityTestRunner".
package com.welvitro.analytics.impl.events.editor;

import com.welvitro.analytics.api.ActionEvent;

public class ProjectLaunchSecurityTestRunnerEvent extends ActionEvent {
    public ProjectLaunchSecurityTestRunnerEvent() {
        super("ProjectLaunchSecurityTestRunner");
    }
}
