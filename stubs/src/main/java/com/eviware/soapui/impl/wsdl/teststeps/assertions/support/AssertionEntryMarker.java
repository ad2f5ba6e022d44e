// Stand-in for the host platform's parent of assertion entries: an Assertion test step or a group entry.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

public interface AssertionEntryMarker {
}
