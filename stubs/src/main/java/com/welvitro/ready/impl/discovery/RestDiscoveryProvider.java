// Stand-in for the host platform's parts of an API discovery session: the transactions recorded through the proxy
// become REST services of the project (or requests of a definition's APIs, when one was chosen to filter against).
package com.welvitro.ready.impl.discovery;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryProvider;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveryFilterItem;
import com.eviware.soapui.impl.rest.discovery.DiscoveryProvider;
import com.eviware.soapui.impl.rest.discovery.DiscoveryTransactionView;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RestDiscoveryProvider extends AbstractDiscoveryProvider implements DiscoveryProvider {
    public static final String GENERATE_SERVICES = "Generate Services";
    private final WsdlProjectPro project;
    private final List<Interface> definitionInterfaces;
    private final DiscoveryItem discoveryItem = new DiscoveryItem();
    private DiscoveryFilterItem filterItem;
    private DiscoveryTransactionView transactionView;
    private List<RestRequest> generatedRequests = List.of();
    private final Action generateAction = new AbstractAction(GENERATE_SERVICES) {
        @Override
        public void actionPerformed(ActionEvent e) {
            filterItem.generateServices();
        }
    };

    /**
     * The APIs of the definition to filter against, or null to record without one.
     */
    public RestDiscoveryProvider(WsdlProjectPro project, List<Interface> definitionInterfaces) {
        this.project = project;
        this.definitionInterfaces = definitionInterfaces;
    }

    @Override
    public WsdlProjectPro getProject() {
        return project;
    }

    @Override
    public DiscoveryItem getDiscoveryItem() {
        return discoveryItem;
    }

    @Override
    public DiscoveryFilterItem getFilterItem(Runnable closeView) {
        filterItem = new DiscoveryFilterItem(this::generate, closeView);
        return filterItem;
    }

    @Override
    public DiscoveryTransactionView getDiscoveryTransactionView() {
        if (transactionView == null) {
            transactionView = new DiscoveryTransactionView(discoveryItem, internalMakeActionsPanel(null, GENERATE_SERVICES));
        }
        return transactionView;
    }

    @Override
    public Component getBrowserActionsPanel() {
        return internalMakeActionsPanel(null, GENERATE_SERVICES);
    }

    @Override
    public Component getProxyActionsPanel() {
        return internalMakeActionsPanel(null, GENERATE_SERVICES);
    }

    @Override
    protected Action getSaveDiscoveredRequestsAction() {
        return generateAction;
    }

    public List<RestRequest> getGeneratedRequests() {
        return generatedRequests;
    }

    private void generate(List<DiscoveredRequest> requests) {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.setDefinitionInterfaces(definitionInterfaces);
        modelBuilder.setRecording(true);
        requests.forEach(modelBuilder::addRequest);
        modelBuilder.setRecording(false);
        generatedRequests = modelBuilder.generateServices(project);
        if (generatedRequests.isEmpty()) {
            UISupport.showInfoMessage("None of the transactions matches an API of the definition.");
        } else {
            UISupport.select(generatedRequests.get(0).getRestMethod().getInterface());
        }
    }
}
