package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStepDesktopPanel;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Hands the virtual-response test steps and their editors to the host: the REST VirtResponse step's factory to
 * the test step registry and its editor to the panel-builder registry.
 */
public class VirtualServicesWiring {
    /**
     * Runs before the core opens the workspace's projects, so that their REST VirtResponse steps are built by it.
     */
    public static void registerTestStepFactories() {
        WsdlTestStepRegistry.getInstance().addFactory(new RestMockResponseStepFactory());
    }

    public static void register(ReadyApiPanelBuilderRegistry panelBuilders) {
        panelBuilders.register(RestMockResponseTestStep.class, new PanelBuilder<>() {
            @Override
            public boolean hasDesktopPanel() {
                return true;
            }

            @Override
            public DesktopPanel buildDesktopPanel(RestMockResponseTestStep testStep) {
                return new RestMockResponseTestStepDesktopPanel(testStep);
            }
        });
    }
}
