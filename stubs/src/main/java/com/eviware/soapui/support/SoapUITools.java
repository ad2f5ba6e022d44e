// Stand-in for the host platform's general tools: opens links through ReadyTools, creates projects without a file.
package com.eviware.soapui.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.util.ReadyTools;

public class SoapUITools {
    public static void openURL(String url) {
        ReadyTools.openURL(url);
    }

    /**
     * A new project of the workspace that has no file yet, named "Project N" after the projects already there.
     */
    public static WsdlProject createFilelessProject(Workspace workspace) {
        return (WsdlProject) workspace.createProject("Project " + (workspace.getProjectCount() + 1));
    }
}
