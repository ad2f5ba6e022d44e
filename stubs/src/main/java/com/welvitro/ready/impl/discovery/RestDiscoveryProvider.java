// Stand-in for the host platform's parts of an API discovery session: the transactions recorded through the proxy
// become REST services of the project (or requests of a definition's APIs, when one was chosen to filter against).
package com.welvitro.ready.impl.discovery;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveryProvider;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.RecordingDiscoveryProvider;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.util.List;

public class RestDiscoveryProvider extends RecordingDiscoveryProvider<DiscoveryItem> implements DiscoveryProvider {
    public static final String GENERATE_SERVICES = "Generate Services";
    private final List<Interface> definitionInterfaces;

    /**
     * The APIs of the definition to filter against, or null to record without one.
     */
    public RestDiscoveryProvider(WsdlProjectPro project, List<Interface> definitionInterfaces) {
        super(project, new DiscoveryItem(), GENERATE_SERVICES);
        this.definitionInterfaces = definitionInterfaces;
    }

    @Override
    protected void generate(List<DiscoveredRequest> requests) {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.setDefinitionInterfaces(definitionInterfaces);
        modelBuilder.setRecording(true);
        requests.forEach(modelBuilder::addRequest);
        modelBuilder.setRecording(false);
        List<RestRequest> generatedRequests = modelBuilder.generateServices(getProject());
        if (generatedRequests.isEmpty()) {
            UISupport.showInfoMessage("None of the transactions matches an API of the definition.");
        } else {
            UISupport.select(generatedRequests.get(0).getRestMethod().getInterface());
        }
    }
}
