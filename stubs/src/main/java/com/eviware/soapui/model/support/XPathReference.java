// Stand-in for the host platform's XPath that a model item applies to the value of a test property.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.TestProperty;

public interface XPathReference {
    TestProperty getProperty();

    String getXPath();

    void setXPath(String xpath);
}
