/*
 * Desktop panel for a closed project: it has no toolbar, and its body is a
 * ClosedProjectOverviewPanel that offers the given open action.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.ui.ClosedProjectOverviewPanel;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ProWsdlClosedProjectTabPanel extends ModelItemHeaderDesktopPanel<WsdlProject> {
	private final OpenProjectAction openProjectAction;

	public ProWsdlClosedProjectTabPanel( WsdlProject project, OpenProjectAction openProjectAction) {
		super( project);
		this.openProjectAction = openProjectAction;
		// The UI is built only after openProjectAction is assigned, since buildViewContainer
		// passes that field to the overview panel.
		buildDesktopPanelUI();
	}

	protected Component buildToolbar() {
		return null;
	}

    @Override
    protected Component buildViewContainer() {
        JPanel panel = new ClosedProjectOverviewPanel(getModelItem(), openProjectAction);
        panel.setBorder(BorderFactory.createEmptyBorder());
        return panel;
    }
}
