// Stand-in for the host platform's XPath that an assertion checked in a message, with its label.
package com.eviware.soapui.model.testsuite;

public interface AssertedXPath {
    String getLabel();

    String getPath();
}
