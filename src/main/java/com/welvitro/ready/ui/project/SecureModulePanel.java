/*
 * Fills the security-test tab of the project overview, using the tree panel base with the
 * project's security tests item as its root. It lists only SecurityTest items and opens the
 * security tests desktop panel for details. New tests are started through the registered
 * ProjectOverviewNewSecurityTestAction, and the tab offers a security test runner button.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.util.Optional;

import javax.swing.JComponent;

public class SecureModulePanel extends ModulePanelTreeBase
{
    private static final String NO_ITEMS_LABEL_TEXT = "No security tests";

    public SecureModulePanel( WsdlProjectPro project, TestRunnerTriggerActions runnerMaker )
    {
        super( project.getSecurityTestsModelItem(), runnerMaker );
    }

    @Override
    protected String getLabel()
    {
        return "Security Tests";
    }

    @Override
    protected void onDetailsLinkPressed()
    {
        UISupport.showDesktopPanel( getProject().getSecurityTestsModelItem() );
    }

    @Override
    protected void onAddButtonPressed()
    {
        // Selecting model items is switched off while the action runs and switched back on in
        // finally, so it is restored even if the action lookup or the action itself throws.
        UISupport.setSelectModelItems( false );
        try
        {
            Registries.getActionRegistry().getAction( "ProjectOverviewNewSecurityTestAction" ).perform( getProject(), null );
        }
        finally
        {
            UISupport.setSelectModelItems( true );
        }
    }

    @Override
    protected void fillAddFlyoutMenu( JComponent addFlyoutMenu )
    {
        // The flyout holds only a fixed label.
        addFlyoutMenu.add( SBLabelFactory.createDefaultLabel( "From SecureModulePanel" ).build() );
    }

    @Override
    protected boolean acceptsProjectItem( ModelItem modelItem )
    {
        // Filters the project's items so only SecurityTest instances appear in this tab's tree.
        return ModelSupport.isOneOf( modelItem, SecurityTest.class );
    }

    @Override
    protected String getNoItemsLabelText()
    {
        return NO_ITEMS_LABEL_TEXT;
    }

    @Override
    protected Optional<SBButton> buildRunnerButton()
    {
        return Optional.of(runnerMaker.buildLaunchSecurityTestRunnerButton());
    }
}
