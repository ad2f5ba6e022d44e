/*
 * Lays out the top card of the project overview, with project information above the button row, in
 * a vertical flow with 10-pixel padding and gaps. It uses the shared overview corner radius.
 * update refreshes only the information panel, because the buttons follow Git state through their
 * own event handling.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.soapui.ui.components.panels.PanelFactory;

import net.miginfocom.swing.MigLayout;

public class ProjectOverviewHeaderPanel extends SBPanel
{
    private WsdlProjectPro project;
    private ProjectInfoPanel projectInfoPanel;

    public ProjectOverviewHeaderPanel( WsdlProjectPro project )
    {
        super( new MigLayout( "flowy", "10[grow, fill]10", "10[]10[]10" ) );
        this.project = project;
        build();
    }

    private void build()
    {
        buildProjectInfoPanel();
        buildButtons();
        setArcRadius( ProjectOverviewPanel.PANEL_ARC_RADIUS );
        setBorder( PanelFactory.buildBorder( ProjectOverviewPanel.PANEL_ARC_RADIUS ) );
    }

    private void buildButtons()
    {
        ProjectOverviewButtonsPanel buttonsPanel = new ProjectOverviewButtonsPanel(project);
        add( buttonsPanel );
    }

    private void buildProjectInfoPanel()
    {
        projectInfoPanel = new ProjectInfoPanel( project );
        add( projectInfoPanel );
    }

    public void update()
    {
        projectInfoPanel.update();
    }
}
