// Stand-in for the host platform's property expansion; toString gives the text that expands to the property's value.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.testsuite.TestProperty;

public class PropertyExpansionImpl implements PropertyExpansion {
    private final TestProperty property;
    private final String xpath;

    public PropertyExpansionImpl(TestProperty property, String xpath) {
        this.property = property;
        this.xpath = xpath;
    }

    @Override
    public TestProperty getProperty() {
        return property;
    }

    @Override
    public String getXPath() {
        return xpath;
    }

    @Override
    public String toString() {
        return "${" + property.getName() + (xpath == null ? "" : "#" + xpath) + "}";
    }
}
