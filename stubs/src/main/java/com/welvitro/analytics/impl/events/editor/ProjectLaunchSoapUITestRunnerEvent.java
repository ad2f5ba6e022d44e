// Stand-in for the host platform's analytics event "ProjectLaunchSoapUITestRunner".
package com.welvitro.analytics.impl.events.editor;

import com.welvitro.analytics.api.ActionEvent;

public class ProjectLaunchSoapUITestRunnerEvent extends ActionEvent {
    public ProjectLaunchSoapUITestRunnerEvent() {
        super("ProjectLaunchSoapUITestRunner");
    }
}
