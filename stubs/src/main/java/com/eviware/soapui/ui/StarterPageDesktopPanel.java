// Stand-in for the host platform's start page: the desktop panel shown before any item, with the
// workspace buttons to create or import a project.
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.soapui.ui.components.WorkspaceButtonFactory;

import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class StarterPageDesktopPanel extends JPanel implements DesktopPanel {
    public StarterPageDesktopPanel(Workspace workspace) {
        super(new FlowLayout(FlowLayout.CENTER, 16, 48));
        add(WorkspaceButtonFactory.createEmptyProjectButton(workspace));
        add(WorkspaceButtonFactory.createImportProjectButton(workspace));
    }

    @Override
    public String getTitle() {
        return "Start Page";
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public ModelItem getModelItem() {
        return null;
    }

    @Override
    public ModelItem getNavigatorModelItem() {
        return null;
    }

    @Override
    public ModelItem getCacheId() {
        return null;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public boolean onClose(boolean canCancel) {
        return true;
    }
}
