// Stand-in for the host platform's command-line runner of test cases, a separate host program not rebuilt here.
package com.eviware.soapui.tools;

public class CmdLineTestCaseRunner {
}
