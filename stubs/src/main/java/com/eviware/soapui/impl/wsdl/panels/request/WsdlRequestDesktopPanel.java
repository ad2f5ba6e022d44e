// Stand-in for the host platform's editor of a SOAP request of a WSDL operation.
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WsdlRequestDesktopPanel extends AbstractWsdlRequestDesktopPanel<WsdlRequest, WsdlRequest> {
    public WsdlRequestDesktopPanel(WsdlRequest request) {
        super(request, request);
    }
}
