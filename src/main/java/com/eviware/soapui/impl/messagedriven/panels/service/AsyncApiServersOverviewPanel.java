package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.asyncapi.AsyncApi2xServersTableModel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.wsdl.endpoint.ProApiEndpointOverviewPanel;
import com.eviware.soapui.impl.wsdl.endpoint.ProEndpointsTableModel;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

/**
 * Service-overview servers panel for message-driven services.
 *
 * <p>Editing an AsyncAPI 3.x endpoint is handled by the
 * {@link AsyncApi3xServersOverviewPanel} subclass, which {@link #forService}
 * selects; other services get this class with the edit column disabled.</p>
 */
public class AsyncApiServersOverviewPanel extends ProApiEndpointOverviewPanel {

    public AsyncApiServersOverviewPanel(MessageDrivenService iface) {
        // The raw Interface cast hands the service to the superclass constructor.
        super((Interface) iface);
    }

    /**
     * Creates the servers panel matching the service's AsyncAPI version: async 3.x
     * services get the edit-capable panel, everything else the plain one.
     */
    public static AsyncApiServersOverviewPanel forService(MessageDrivenService iface) {
        // The choice depends only on isAsyncApi3() when the panel is created.
        return iface.isAsyncApi3()
                ? new AsyncApi3xServersOverviewPanel(iface)
                : new AsyncApiServersOverviewPanel(iface);
    }

    /**
     * The 3.x subclass overrides this; this default builds the 2.x servers model.
     */
    protected ProEndpointsTableModel getEndpointsTableModel(Interface<? extends Operation> iface) {
        return new AsyncApi2xServersTableModel(iface);
    }

    @Override
    protected void setupEditColumn() {
        // The 3.x subclass inherits this too, so editing goes through its edit action rather than
        // the column.
        table.disableEditColumn();
    }
}
