// Stand-in for the host platform's run context of a test run, whose properties a step-by-step run shows.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;

public interface WsdlTestRunContext extends TestCaseRunContext {
}
