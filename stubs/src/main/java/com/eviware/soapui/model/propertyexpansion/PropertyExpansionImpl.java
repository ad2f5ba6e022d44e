// Stand-in for the host platform's property expansion; toString gives the text that expands to the property's value:
// ${#Scope#name}, or ${Step#name} for a test step's property.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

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
        ModelItem holder = property.getModelItem();
        String scope = holder instanceof Project ? "#Project#" : holder instanceof TestSuite ? "#TestSuite#"
                : holder instanceof TestCase ? "#TestCase#" : holder instanceof TestStep ? holder.getName() + "#"
                : holder == PropertyExpansionUtils.getGlobalProperties() ? "#Global#" : "";
        return "${" + scope + property.getName() + (xpath == null || xpath.isEmpty() ? "" : "#" + xpath) + "}";
    }
}
