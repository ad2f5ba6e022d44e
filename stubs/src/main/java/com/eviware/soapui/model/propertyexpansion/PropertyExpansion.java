// Stand-in for the host platform's reference to a property, written ${name} or ${name#xpath}.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.testsuite.TestProperty;

public interface PropertyExpansion {
    TestProperty getProperty();

    String getXPath();

    /**
     * Where the expansion is written, for lists of expansions; null for one that is written nowhere yet.
     */
    default String getContainerInfo() {
        return null;
    }
}
