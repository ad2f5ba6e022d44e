// Stand-in for the host platform's parameters chosen for data-driving in one request step.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.List;

public class SelectedParametersData {
    private final String requestName;
    private final List<ParameterData> parameters;

    public SelectedParametersData(String requestName, List<ParameterData> parameters) {
        this.requestName = requestName;
        this.parameters = parameters;
    }

    public String getRequestName() {
        return requestName;
    }

    public List<ParameterData> getParameters() {
        return parameters;
    }
}
