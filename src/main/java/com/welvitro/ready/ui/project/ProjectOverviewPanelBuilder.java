/*
 * Provides the desktop panel for a project and is registered as the panel builder for
 * WsdlProjectPro items. Any given item is replaced by its owning project. Open projects get the
 * overview view from SoapUIProViewFactory, and closed ones get the closed-project panel. Setting
 * the readyapi.disable.project.overview property to true replaces both with an empty panel
 * carrying the project's name and description.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.AbstractProjectPanelBuilder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;
import com.google.inject.Inject;

@PluginPanelBuilder( targetModelItem = WsdlProjectPro.class )
public class ProjectOverviewPanelBuilder extends AbstractProjectPanelBuilder
{
    /**
     * Read once when the class loads, so later property changes have no effect; Boolean.valueOf
     * takes "true" in any letter case and treats every other value, including the default, as
     * false.
     */
    private static final boolean DISABLE_PROJECT_OVERVIEW =
            Boolean.valueOf( System.getProperty( "readyapi.disable.project.overview", "false" ) );

    private SoapUIProViewFactory viewFactory;

    @Inject
    public ProjectOverviewPanelBuilder( SoapUIProViewFactory viewFactory )
    {
        this.viewFactory = viewFactory;
    }

    @Override
    public DesktopPanel buildDesktopPanel( ModelItem modelItem )
    {
        WsdlProjectPro project = ( WsdlProjectPro )ModelSupport.getModelItemProject( modelItem );

        if( DISABLE_PROJECT_OVERVIEW )
        {
            return new DefaultDesktopPanel( project.getName(), project.getDescription(), new SBPanel() );
        }

        return project.isOpen()
               ? viewFactory.createProjectOverviewPanel( project )
               : viewFactory.createClosedProjectTabPanel( project );
    }
}
