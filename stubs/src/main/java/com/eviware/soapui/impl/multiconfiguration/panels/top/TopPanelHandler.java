// Stand-in for the host platform's contract of the API Connection step header's operation, resource and parameter
// fields.
package com.eviware.soapui.impl.multiconfiguration.panels.top;

public interface TopPanelHandler {
    void setOperation(String operationName);

    void setChannel(String channelName);

    void setParameters(String parametersRepresentation);
}
