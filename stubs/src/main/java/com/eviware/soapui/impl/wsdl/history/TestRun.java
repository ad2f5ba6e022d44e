// Stand-in for the host platform's recorded test run of the test-history database (the stand-in records none).
package com.eviware.soapui.impl.wsdl.history;

public interface TestRun {
}
