// Stand-in for the host platform's expansion of a property outside the current test case, written as
// PropertyExpansionImpl writes it.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.testsuite.TestProperty;

public class ScopedPropertyExpansionImpl extends PropertyExpansionImpl {
    public ScopedPropertyExpansionImpl(TestProperty property, String xpath) {
        super(property, xpath);
    }
}
