// Stand-in for the host platform's property expansion that can be pointed at another property and written back.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.testsuite.TestProperty;

public interface MutablePropertyExpansion extends PropertyExpansion {
    void setProperty(TestProperty property);

    void setXPath(String xpath);

    /**
     * Writes the expansion's current text into the text it was found in.
     */
    void update() throws Exception;
}
