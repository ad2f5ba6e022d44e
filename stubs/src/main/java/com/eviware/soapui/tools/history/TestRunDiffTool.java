// Stand-in for the host platform's tool that compares two test runs; no run history is in the build yet.
package com.eviware.soapui.tools.history;

public class TestRunDiffTool {
}
