// Stand-in for the host platform's start page: the desktop panel shown before any item, with the
// workspace buttons to create or import a project.
package com.eviware.soapui.ui;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;
import com.welvitro.soapui.ui.components.WorkspaceButtonFactory;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class StarterPageDesktopPanel extends DefaultDesktopPanel {
    public StarterPageDesktopPanel(Workspace workspace) {
        super("Start Page", null, new JPanel(new FlowLayout(FlowLayout.CENTER, 16, 48)));
        getComponent().add(WorkspaceButtonFactory.createEmptyProjectButton(workspace));
        getComponent().add(WorkspaceButtonFactory.createImportProjectButton(workspace));
    }
}
