package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseStepFactory;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;

/**
 * Hands the virtual-response test steps and their editors to the host: the REST VirtResponse step's factory to
 * the test step registry.
 */
public class VirtualServicesWiring {
    public static void register(ReadyApiPanelBuilderRegistry panelBuilders) {
        WsdlTestStepRegistry.getInstance().addFactory(new RestMockResponseStepFactory());
    }
}
