// Stand-in for the host platform's launcher of the performance test runner from the project overview.
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

public class LoadUITestRunnerProjectOverviewAction extends LoadUITestRunnerAction {
}
