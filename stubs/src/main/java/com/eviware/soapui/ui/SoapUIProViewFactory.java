// Stand-in for the host platform's factory of the project views: the overview of an open project and the
// tab of a closed one.
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlClosedProjectTabPanel;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.welvitro.ready.ui.project.ProjectOverviewPanel;

public class SoapUIProViewFactory {
    private final Injector injector;

    @Inject
    public SoapUIProViewFactory(Injector injector) {
        this.injector = injector;
    }

    public DesktopPanel createProjectOverviewPanel(WsdlProjectPro project) {
        return new ProjectOverviewPanel(injector, project);
    }

    public DesktopPanel createClosedProjectTabPanel(WsdlProjectPro project) {
        return new ProWsdlClosedProjectTabPanel(project, new OpenProjectAction());
    }
}
