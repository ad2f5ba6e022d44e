// Stand-in for the host platform's common parts of a discovery session's provider: its project, session,
// Transactions tab and last step, and the action panels whose button turns the checked transactions into what the
// session generates.
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class RecordingDiscoveryProvider<I extends AbstractDiscoveryItem> extends AbstractDiscoveryProvider {
    private final WsdlProjectPro project;
    private final I discoveryItem;
    private final String generateCaption;
    private DiscoveryFilterItem filterItem;
    private DiscoveryTransactionView transactionView;
    private final Action generateAction;

    protected RecordingDiscoveryProvider(WsdlProjectPro project, I discoveryItem, String generateCaption) {
        this.project = project;
        this.discoveryItem = discoveryItem;
        this.generateCaption = generateCaption;
        generateAction = new AbstractAction(generateCaption) {
            @Override
            public void actionPerformed(ActionEvent e) {
                filterItem.generateServices();
            }
        };
    }

    public WsdlProjectPro getProject() {
        return project;
    }

    public I getDiscoveryItem() {
        return discoveryItem;
    }

    public DiscoveryFilterItem getFilterItem(Runnable closeView) {
        filterItem = new DiscoveryFilterItem(this::generate, closeView);
        return filterItem;
    }

    public DiscoveryTransactionView getDiscoveryTransactionView() {
        if (transactionView == null) {
            transactionView = new DiscoveryTransactionView(discoveryItem, internalMakeActionsPanel(null, generateCaption));
        }
        return transactionView;
    }

    public Component getBrowserActionsPanel() {
        return internalMakeActionsPanel(null, generateCaption);
    }

    public Component getProxyActionsPanel() {
        return internalMakeActionsPanel(null, generateCaption);
    }

    @Override
    protected Action getSaveDiscoveredRequestsAction() {
        return generateAction;
    }

    /**
     * Turns the checked transactions into what the session generates.
     */
    protected abstract void generate(List<DiscoveredRequest> requests);
}
