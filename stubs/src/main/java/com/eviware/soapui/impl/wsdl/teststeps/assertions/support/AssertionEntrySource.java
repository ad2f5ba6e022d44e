// Stand-in for the host platform's assertable of an Assertion test step's entry: one property of a project, suite,
// test case or step, whose value the entry's assertion checks.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;

public interface AssertionEntrySource extends Assertable {
    TestModelItem getSource();

    String getPropertyName();
}
