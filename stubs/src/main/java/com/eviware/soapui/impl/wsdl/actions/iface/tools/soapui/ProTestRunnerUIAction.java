// Stand-in for the host platform's launcher of the functional test runner: it runs the project's test cases in this
// process with the in-process runner and shows each one's result.
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.AbstractTestRunnerAction;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.tools.CmdLineTestCaseRunner;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class ProTestRunnerUIAction extends AbstractTestRunnerAction<WsdlProject> {
    private CmdLineTestCaseRunner inProcessTestCaseRunner;

    public ProTestRunnerUIAction() {
        super("functional test runner");
    }

    /**
     * The runner that runs in this process instead of a new one.
     */
    public void setInProcessTestCaseRunner(CmdLineTestCaseRunner inProcessTestCaseRunner) {
        this.inProcessTestCaseRunner = inProcessTestCaseRunner;
    }

    /**
     * Runs the project's test cases off the Swing thread, then shows a line a test case.
     */
    @Override
    public void perform(WsdlProject project, Object param) {
        if (project == null) {
            UISupport.showInfoMessage("Select a project to run its test cases", "Functional Test Runner");
            return;
        }
        new SwingWorker<List<String>, Void>() {
            @Override
            protected List<String> doInBackground() {
                return inProcessTestCaseRunner.run(project);
            }

            @Override
            protected void done() {
                try {
                    List<String> report = get();
                    UISupport.showInfoMessage(report.isEmpty() ? "\"" + project.getName() + "\" has no test cases to run"
                            : String.join("\n", report), "Functional Test Runner");
                } catch (InterruptedException | ExecutionException e) {
                    UISupport.showErrorMessage(e);
                }
            }
        }.execute();
    }
}
