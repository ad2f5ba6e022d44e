// Stand-in for the host platform's filter of received messages by an assertion: the messages the selected assertion
// applies to; none selected shows them all.
package com.eviware.soapui.impl.wsdl.panels.teststeps.assertions;

import com.eviware.soapui.model.testsuite.TestAssertion;

public interface AssertionFilterHandler {
    /**
     * Null clears the filter.
     */
    void filterByAssertion(TestAssertion assertion);
}
