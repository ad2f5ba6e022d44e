// Stand-in for the host platform's marker of assertions that can check a request.
package com.eviware.soapui.model.testsuite;

public interface RequestAssertion {
}
