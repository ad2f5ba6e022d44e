// Stand-in for the host platform's context of a project run.
package com.eviware.soapui.model.testsuite;

public interface ProjectRunContext extends TestRunContext {
}
