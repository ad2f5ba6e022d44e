// Stand-in for the host platform's per-environment store of a SOAP request's data, with its WS-Security configurations.
package com.eviware.soapui.environmentspec;

public interface WsdlRequestConfigAdapter extends AbstractRequestConfigAdapter {
    String getOutgoingWss(String environmentId);

    void setOutgoingWss(String outgoingWss, String environmentId);

    String getIncomingWss(String environmentId);

    void setIncomingWss(String incomingWss, String environmentId);
}
