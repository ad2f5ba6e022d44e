/*
 * Fills the virtual API tab of the project overview, listing GenericMockService items under the
 * project's mock services item. It extends the licensed module panel with LicensedModule.ServiceV.
 * That module is passed to the base constructor and also returned by getLicensedModule. New
 * virtual services come from the registered AddNewVirtAction, and this tab has no runner button.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.util.Optional;

import javax.swing.JComponent;

public class ServiceVModulePanel extends LicensedModulePanel
{
    private static final MessageSupport messages = MessageSupport.getMessages( ServiceVModulePanel.class );

    public ServiceVModulePanel( WsdlProjectPro project, LicenseStateManager licenseStateManager,
            TestRunnerTriggerActions runnerMaker )
    {
        // The project's mock services item becomes the tree root, and ServiceV is the module whose
        // license the base panel checks through the shared license manager.
        super( project.getMockServicesModelItem(), licenseStateManager, LicensedModule.ServiceV, runnerMaker );
    }

    @Override
    protected String getLabel()
    {
        return "APIs (Virtual)";
    }

    @Override
    protected void onDetailsLinkPressed()
    {
        UISupport.showDesktopPanel( getProject().getMockServicesModelItem() );
    }

    @Override
    protected void onAddButtonPressed()
    {
        // Selecting new model items is paused around AddNewVirtAction and always restored by
        // finally, even when the lookup or the action fails.
        UISupport.setSelectModelItems( false );
        try
        {
            Registries.getActionRegistry().getAction( "AddNewVirtAction" ).perform( getProject(), null );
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
        addFlyoutMenu.add( SBLabelFactory.createDefaultLabel( "From ServiceVModulePanel" ).build() );
    }

    @Override
    protected boolean acceptsProjectItem( ModelItem modelItem )
    {
        return ModelSupport.isOneOf( modelItem, GenericMockService.class );
    }

    @Override
    protected String getNoItemsLabelText()
    {
        // The empty-state text comes from this class's message bundle instead of a constant.
        return messages.get( "ServiceVModulePanel.NoItems.Label.Text" );
    }

    @Override
    protected LicensedModule getLicensedModule()
    {
        return LicensedModule.ServiceV;
    }

    @Override
    protected Optional<SBButton> buildRunnerButton()
    {
        // Empty means this tab gets no runner button.
        return Optional.empty();
    }
}
