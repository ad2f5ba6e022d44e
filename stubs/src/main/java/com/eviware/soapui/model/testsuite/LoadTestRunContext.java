// Stand-in for the host platform's context of a load test run, shared by the test case runs of its threads.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

public interface LoadTestRunContext extends PropertyExpansionContext {
    TestRunner getLoadTestRunner();
}
