// Stand-in for the host platform's row of a message's metadata (parameters) table: a name and a value.
package com.eviware.soapui.impl.multiconfiguration;

public class BaseMetadataParameter {
    private String name;
    private String value;

    public BaseMetadataParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
