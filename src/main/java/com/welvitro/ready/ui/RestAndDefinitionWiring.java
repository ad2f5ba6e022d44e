/*
 * Registers four REST and definition refactoring actions with the shared action registry, then
 * tells the given panel-builder registry which editor to build for a REST resource and for a REST
 * method. The resource builder is written out inline, while the method builder reuses
 * TestEditorsWiring.builder with the panel's constructor as the factory. No state is kept, and
 * each call hands over new action and builder instances.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.actions.service.RenameRestServiceAction;
import com.eviware.soapui.impl.rest.actions.service.RestRefactoringDefinitionAction;
import com.eviware.soapui.impl.rest.actions.service.UpdateRESTServiceWizard;
import com.eviware.soapui.impl.rest.panels.method.RestMethodDesktopPanel;
import com.eviware.soapui.impl.rest.panels.resource.ProRestResourceDesktopPanel;
import com.eviware.soapui.impl.wsdl.actions.iface.RefactorInterfaceAction;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.Registries;

/**
 * Hands the REST, API-definition and WSDL refactoring actions and editors to the host's registries.
 */
public class RestAndDefinitionWiring {
    public static void register(ReadyApiPanelBuilderRegistry panelBuilders) {
        // The action registry comes from Registries, not from the panel-builder registry passed
        // in, so this method writes to two separate holders.
        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        actionRegistry.addConfiguredAction(new RenameRestServiceAction());
        actionRegistry.addConfiguredAction(new UpdateRESTServiceWizard());
        actionRegistry.addConfiguredAction(new RestRefactoringDefinitionAction());
        actionRegistry.addConfiguredAction(new RefactorInterfaceAction());

        // EmptyPanelBuilder is subclassed to override only these two methods, so any other
        // PanelBuilder method keeps EmptyPanelBuilder's behaviour for resources.
        panelBuilders.register(RestResource.class, new EmptyPanelBuilder<>() {
            @Override
            public boolean hasDesktopPanel() {
                return true;
            }

            @Override
            public DesktopPanel buildDesktopPanel(RestResource resource) {
                return new ProRestResourceDesktopPanel(resource);
            }
        });
        // This behaves like the inline builder above, because builder wraps the constructor
        // reference in a PanelBuilder whose hasDesktopPanel also returns true.
        panelBuilders.register(RestMethod.class, TestEditorsWiring.builder(RestMethodDesktopPanel::new));
    }
}
