// Stand-in for the host platform's XML-RPC definition of a service.
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;

public class XmlRpcDefinitionContext extends AbstractDefinitionContext {
    private final XmlRpcService service;

    public XmlRpcDefinitionContext(String url, XmlRpcService service) {
        super(url);
        this.service = service;
    }

    public XmlRpcService getService() {
        return service;
    }

    /**
     * No XML-RPC definition loader is in the build yet, so nothing is ever cached.
     */
    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public InterfaceDefinition getInterfaceDefinition() {
        return null;
    }
}
