// Stand-in for the host platform's general tools: opens links through ReadyTools, creates projects without a file.
package com.eviware.soapui.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.util.ReadyTools;

import java.io.File;

public class SoapUITools {
    /**
     * Opens a link, or a file given by its path, in the browser.
     */
    public static void openURL(String url) {
        ReadyTools.openURL(new File(url).isFile() ? new File(url).toURI().toString() : url);
    }

    /**
     * A new project of the workspace that has no file yet, named "Project N" after the projects already there.
     */
    public static WsdlProject createFilelessProject(Workspace workspace) {
        return (WsdlProject) workspace.createProject("Project " + (workspace.getProjectCount() + 1));
    }
}
