// Stand-in for the host platform's last step of discovery: the checked transactions are turned into what the session
// generates, and the discovery view closes.
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.support.UISupport;

import java.util.List;
import java.util.function.Consumer;

public class DiscoveryFilterItem {
    public static final String NOTHING_RECORDED = "No transactions are checked: send some through the recording proxy first.";
    private final Consumer<List<DiscoveredRequest>> generator;
    private final Runnable closeView;
    private DiscoveryTransactionView transactionInspector;
    private boolean serviceGenerated;

    public DiscoveryFilterItem(Consumer<List<DiscoveredRequest>> generator, Runnable closeView) {
        this.generator = generator;
        this.closeView = closeView;
    }

    public void setTransactionInspector(DiscoveryTransactionView transactionInspector) {
        this.transactionInspector = transactionInspector;
    }

    public boolean isServiceGenerated() {
        return serviceGenerated;
    }

    public void generateServices() {
        List<DiscoveredRequest> chosen = transactionInspector.getSelectedRequests();
        if (chosen.isEmpty()) {
            UISupport.showErrorMessage(NOTHING_RECORDED);
            return;
        }
        generator.accept(chosen);
        serviceGenerated = true;
        closeView.run();
    }
}
