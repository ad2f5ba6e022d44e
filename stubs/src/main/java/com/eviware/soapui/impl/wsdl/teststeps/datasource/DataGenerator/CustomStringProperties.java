// Stand-in for the host platform's settings of the custom string generator: text with %-macros.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class CustomStringProperties extends GeneratorProperties {
    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
