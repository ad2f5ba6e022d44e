// Stand-in for the host platform's tool that compares two test runs; without recorded runs there is nothing
// to compare.
package com.eviware.soapui.tools.history;

import com.eviware.soapui.impl.wsdl.history.TestRun;

import java.util.List;

public class TestRunDiffTool {
    public List<ComparedTestStepResult> produceDiff(TestRun latestRun, TestRun baseline) {
        return List.of();
    }
}
