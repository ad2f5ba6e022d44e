// Stand-in for the host platform's marker of assertions that can check a response.
package com.eviware.soapui.model.testsuite;

public interface ResponseAssertion {
}
