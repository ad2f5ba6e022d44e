// Stand-in for the host platform's context of a test suite run: the run's properties and its id.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.support.AbstractSubmitContext;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.support.types.StringToObjectMap;

public class WsdlTestSuiteRunContext extends AbstractSubmitContext<WsdlTestSuite> implements TestSuiteRunContext {
    private final WsdlTestSuiteRunner runner;

    public WsdlTestSuiteRunContext(WsdlTestSuiteRunner runner, StringToObjectMap properties) {
        super(runner.getTestSuite(), properties);
        this.runner = runner;
    }

    @Override
    public TestRunner getTestRunner() {
        return runner;
    }
}
