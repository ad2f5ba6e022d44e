// Stand-in for the host platform's descriptors of the common model item properties shown in property tables.
package com.eviware.soapui.model;

public enum ModelItemPropertyDescriptor {
    NAME("Name", "name"),
    TYPE("Type", "operationType"),
    DESCRIPTION("Description", "description");

    private final String caption;
    private final String name;

    ModelItemPropertyDescriptor(String caption, String name) {
        this.caption = caption;
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public String getName() {
        return name;
    }
}
