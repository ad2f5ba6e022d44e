// Stand-in for the host platform's error that an assertion of a test step reports.
package com.eviware.soapui.model.testsuite;

public interface AssertionError {
    String getMessage();
}
