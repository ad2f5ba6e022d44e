/*
 * Builds the desktop view of an open project: a header card on top, and below it a horizontal
 * split with the APIs panel on the left and a tabbed card of functional, security, performance and
 * virtual API panels on the right. The tabbed panels share one TestRunnerTriggerActions built from
 * the injector, and three of them also share one LicenseStateManager. Name and description changes
 * refresh the header, and moving the divider refreshes every navigator tree. release passes down
 * to all five module panels before the base release.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.inject.Injector;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.panels.PanelFactory;

import java.awt.Component;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ProjectOverviewPanel extends ModelItemDesktopPanel<WsdlProjectPro>
{
    /**
     * Corner radius shared by every overview card, including the header panel.
     */
    public static final int PANEL_ARC_RADIUS = 8;

    private ProjectOverviewHeaderPanel projectOverviewHeaderPanel;

    private ApisModulePanel apisModulePanel;
    private FunctionalModulePanel functionalModulePanel;
    private SecureModulePanel secureModulePanel;
    private ServiceVModulePanel serviceVModulePanel;
    private LoadUIModulePanel loadUIModulePanel;

    private Injector injector;

    public ProjectOverviewPanel( Injector injector, WsdlProjectPro project )
    {
        super( project );
        this.injector = injector;
        build();
    }

    private void build()
    {
        // One full-width column; the first row fits its content and the second, 16 pixels below,
        // takes the remaining height.
        setLayout( new MigLayout( "", "0[grow, fill]0", "0[]16[grow, fill]0" ) );
        setArcRadius( PANEL_ARC_RADIUS );
        setBorder( PanelFactory.buildBorder( PANEL_ARC_RADIUS, 16 ) );

        projectOverviewHeaderPanel = buildHeaderPanel();
        // span gives the header the whole row, so the modules split goes into the next row.
        add( projectOverviewHeaderPanel, "span" );
        add( buildModulesPanel() );
        // Runs after the panels are built, so a coverage setup failure cannot stop the view from
        // appearing; any exception is only logged.
        loadDefinitionsIfNecessary();
    }

    private void loadDefinitionsIfNecessary()
    {
        // Runs only with a valid SoapUIPro license; the ProjectCoverage created here is not
        // stored.
        if( StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) )
        {
            try
            {
                CoverageConfig coverageConfig = new CoverageConfig( getModelItem() );
                new ProjectCoverage( ( WsdlProject )getModelItem(), coverageConfig, true );
            }
            catch( Exception e )
            {
                Logging.logError( e );
            }
        }
    }

    private ProjectOverviewHeaderPanel buildHeaderPanel()
    {
        return new ProjectOverviewHeaderPanel( getModelItem() );
    }

    /**
     * A description or a name change triggers the same header refresh; other properties are
     * ignored.
     */
    public void propertyChange( PropertyChangeEvent event )
    {
        String propertyName = event.getPropertyName();
        if( ModelItem.DESCRIPTION_PROPERTY.equals( propertyName ) )
        {
            projectOverviewHeaderPanel.update();
        }

        if( ModelItem.NAME_PROPERTY.equals( propertyName ) )
        {
            projectOverviewHeaderPanel.update();
        }
    }

    /**
     * Creates a vertical split through UISupport and gives it the default border colour as its
     * background.
     */
    private static JSplitPane createVerticalSplit( Component topComponent, Component bottomComponent )
    {
        JSplitPane verticalSplit = UISupport.createVerticalSplit( topComponent, bottomComponent );
        verticalSplit.setBackground( GlobalStyles.defaultBorderColor() );
        return verticalSplit;
    }

    private Component buildModulesPanel()
    {
        // The three licensed module panels share one license manager and one runner helper;
        // SecureModulePanel takes only the helper.
        LicenseStateManager licenseStateManager = injector.getInstance( LicenseStateManager.class );
        TestRunnerTriggerActions runnerMaker = new TestRunnerTriggerActions( injector );
        functionalModulePanel = new FunctionalModulePanel( getModelItem(), licenseStateManager,
                runnerMaker );
        secureModulePanel = new SecureModulePanel( getModelItem(), runnerMaker );
        serviceVModulePanel = new ServiceVModulePanel( getModelItem(), licenseStateManager,
                runnerMaker );
        loadUIModulePanel = new LoadUIModulePanel( getModelItem(), licenseStateManager, runnerMaker );
        SBTabbedPane modulesTabbedPane = new SBTabbedPane();
        // Asks the FlatLaf look and feel to stretch the tabs across the whole tab area.
        modulesTabbedPane.putClientProperty( "FlatLaf.style", Map.of( "tabAreaAlignment", "fill" ) );
        modulesTabbedPane.addTab( "Functional Tests", functionalModulePanel );
        modulesTabbedPane.addTab( "Security Tests", secureModulePanel );
        modulesTabbedPane.addTab( "Performance Tests", loadUIModulePanel );
        modulesTabbedPane.addTab( "APIs (Virtual)", serviceVModulePanel );

        SBPanel otherModulesPanel = PanelFactory.createRoundedPanelWithBorders();
        otherModulesPanel.setArcRadius( PANEL_ARC_RADIUS );
        otherModulesPanel.setBorder( PanelFactory.buildBorder( PANEL_ARC_RADIUS ) );
        otherModulesPanel.setLayout( new MigLayout( "insets 4, fill" ) );
        otherModulesPanel.add( modulesTabbedPane, "grow, , gaptop 16" );

        apisModulePanel = new ApisModulePanel(getModelItem());
        apisModulePanel.setArcRadius( PANEL_ARC_RADIUS );
        apisModulePanel.setBorder( PanelFactory.buildBorder( PANEL_ARC_RADIUS ) );

        // Each side gets a 6-pixel margin on the edge facing the other, which leaves 12 pixels
        // between the APIs card and the tabbed card.
        final JSplitPane apisModulesSplitPane = UISupport.createHorizontalSplit(
                PanelFactory.wrapWithEmptyBorder( apisModulePanel, new Insets( 0, 0, 0, 6 ) ),
                PanelFactory.wrapWithEmptyBorder( otherModulesPanel, new Insets( 0, 6, 0, 0 ) ) );
        // A proportional divider location has no effect until the split pane has a size, so the
        // call waits until the current event is done. At 0.35 the APIs side gets about a third of
        // the width, e.g. 350 of 1000 pixels.
        SwingUtilities.invokeLater( () -> apisModulesSplitPane.setDividerLocation( 0.35 ) );

        // Refresh the navigator trees whenever the divider moves
        apisModulesSplitPane.addPropertyChangeListener( "dividerLocation", new PropertyChangeListener()
        {
            // Each divider move queues one call on the event thread that runs updateUI on all five
            // navigator trees.
            public void propertyChange( final PropertyChangeEvent pce )
            {
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        apisModulePanel.getNavigatorTree().updateUI();
                        functionalModulePanel.getNavigatorTree().updateUI();
                        secureModulePanel.getNavigatorTree().updateUI();
                        loadUIModulePanel.getNavigatorTree().updateUI();
                        serviceVModulePanel.getNavigatorTree().updateUI();
                    }
                } );
            }
        } );

        return apisModulesSplitPane;
    }

    /**
     * build assigns all five module panels during construction, so each one exists to be released
     * here before the base release result is returned.
     */
    @Override
    protected boolean release()
    {
        apisModulePanel.release();
        functionalModulePanel.release();
        secureModulePanel.release();
        loadUIModulePanel.release();
        serviceVModulePanel.release();
        return super.release();
    }
}
