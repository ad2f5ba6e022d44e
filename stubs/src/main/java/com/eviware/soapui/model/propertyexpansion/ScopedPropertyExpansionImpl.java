// Stand-in for the host platform's expansion of a property outside the current test case: ${#Scope#name}, or
// ${Step#name} for a test step's property.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

public class ScopedPropertyExpansionImpl extends PropertyExpansionImpl {
    public ScopedPropertyExpansionImpl(TestProperty property, String xpath) {
        super(property, xpath);
    }

    @Override
    public String toString() {
        ModelItem holder = getProperty().getModelItem();
        String scope = holder instanceof Project ? "#Project#" : holder instanceof TestSuite ? "#TestSuite#"
                : holder instanceof TestCase ? "#TestCase#" : holder instanceof TestStep ? holder.getName() + "#"
                : holder == PropertyExpansionUtils.getGlobalProperties() ? "#Global#" : "";
        return "${" + scope + getProperty().getName() + (getXPath() == null || getXPath().isEmpty() ? "" : "#" + getXPath()) + "}";
    }
}
