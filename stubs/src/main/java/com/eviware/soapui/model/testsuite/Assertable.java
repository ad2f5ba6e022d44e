// Stand-in for the host platform's item that takes assertions (a request test step).
package com.eviware.soapui.model.testsuite;

public interface Assertable {
    /**
     * Adds an assertion of the given type, e.g. "Response SLA", and returns it.
     */
    TestAssertion addAssertion(String type);
}
