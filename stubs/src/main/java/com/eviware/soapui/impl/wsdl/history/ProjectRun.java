// Stand-in for the host platform's recorded run in the test history (the stand-in records none).
package com.eviware.soapui.impl.wsdl.history;

public interface ProjectRun extends TestRun {
}
