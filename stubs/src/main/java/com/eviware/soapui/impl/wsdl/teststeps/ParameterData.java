// Stand-in for the host platform's request parameter offered for data-driving: its name and value type.
package com.eviware.soapui.impl.wsdl.teststeps;

public class ParameterData {
    private final String name;
    private final String type;

    public ParameterData(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
