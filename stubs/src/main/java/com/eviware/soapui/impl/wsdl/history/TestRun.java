// Stand-in for the host platform's recorded test run of the test-history database: when it started and its status.
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.TestRunner;

import java.util.Date;

public interface TestRun {
    Date getStarted();

    TestRunner.Status getStatus();
}
