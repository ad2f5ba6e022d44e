// Stand-in for the host platform's service that attaches the test-history store to projects; no history store is
// in the build yet.
package com.eviware.soapui.impl.wsdl;

public class TestHistoryRepositoryInjector {
}
