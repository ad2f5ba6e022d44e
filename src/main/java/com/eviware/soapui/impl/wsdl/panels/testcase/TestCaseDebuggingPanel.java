/*
 * A panel runs a test case interactively through DebugTestCaseRunner and shows the breakpoint
 * table next to a debug properties panel. The constructor only creates the shared properties map
 * and runner and registers the run listener. The visible UI is built by activate(): the first time
 * it is called it checks the license and adds either the toolbar and split pane or a single
 * license button. The running flag is shared by the toolbar actions and the run listener; Run and
 * Step start a new run when it is false and resume the current one when it is true. The run
 * listener switches PropertyExpander's debugging mode on and off for this test case's id.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.debug.DebugTestCaseRunner;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JSplitPane;

public class TestCaseDebuggingPanel extends SBPanel {
    private final static MessageSupport messages = MessageSupport.getMessages(TestCaseDebuggingPanel.class);

    private final WsdlTestCasePro testCase;

    private JButton runResumeButton;
    private JButton cancelButton;
    private JButton stepExecuteButton;

    private DebugTestCaseRunner debugTestCaseRunner;

    /**
     * This same map instance is passed to the runner at construction, so the "Interactive" entry
     * put here before each start is visible to it.
     */
    private StringToObjectMap properties;

    private InternalTestRunListener testDebugListener = new InternalTestRunListener();
    /**
     * The flag is true from the first Run or Step click until afterRun or Cancel clears it.
     */
    private boolean running;
    private TestCaseBreakPointsTable testCaseBreakPointsTable;
    private RunItemListener runItemListener;
    private DebugPropertiesContainerPanel debugPropertiesContainerPanel;
    /**
     * Set only after checkForLicense returns without throwing. It guards the button updates in the
     * run listener and the cleanup in release(), since those fields are null before activation.
     */
    private boolean activated = false;

    public TestCaseDebuggingPanel(WsdlTestCasePro wsdlTestCasePro) {

        super(new BorderLayout());
        this.testCase = wsdlTestCasePro;
        this.properties = new StringToObjectMap();
        this.debugTestCaseRunner = new DebugTestCaseRunner(testCase, properties);
        this.testCase.addTestRunListener(testDebugListener);
        this.runItemListener = new RunItemListener(testCase);
    }
    /**
     * Further calls do nothing once activation has succeeded. The cursor is reset in finally even
     * if building fails, and activated then stays false, so a later call tries again.
     */
    public void activate(){
        if (!activated){
            try {
                UISupport.setHourglassCursor();
                checkForLicense();
                activated = true;
            } finally {
                UISupport.resetCursor();
            }
        }
    }

    private void checkForLicense() {
        if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            add(buildToolbar(), BorderLayout.NORTH);
            testCaseBreakPointsTable = new TestCaseBreakPointsTable(testCase);
            debugPropertiesContainerPanel = new DebugPropertiesContainerPanel(testCase, debugTestCaseRunner);
            JSplitPane contentPanel = UISupport.createHorizontalSplit(testCaseBreakPointsTable, debugPropertiesContainerPanel);
            add(contentPanel, BorderLayout.CENTER);
            this.testCase.addTestRunListener(testDebugListener);
        } else {
            // Without a valid license only this button is added; no toolbar, table or properties
            // panel is built.
            add(SBButtonBuilder.createSecondaryButton()
                    .setAction(EnterMissingLicenseAction.getInstance())
                    .build());
        }
    }

    private Component buildToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();

        runResumeButton = UISupport.createToolbarButton(new RunResumeTestCaseAction());
        toolbar.add(runResumeButton);

        stepExecuteButton = UISupport.createToolbarButton(new StepExecuteTestCaseAction());
        toolbar.add(stepExecuteButton);

        cancelButton = UISupport.createToolbarButton(new CancelDebugTestCaseAction());
        toolbar.add(cancelButton);

        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction("/soapui/debug/index.html")));

        // Run and Step start out enabled. Cancel stays disabled until beforeRun enables it.
        runResumeButton.setEnabled(true);
        // The same item listener is shared by Run and Step, and clears the debug-expanded
        // properties on any item state change.
        runResumeButton.addItemListener(runItemListener);

        stepExecuteButton.setEnabled(true);
        stepExecuteButton.addItemListener(runItemListener);

        cancelButton.setEnabled(false);
        return toolbar;
    }

    /**
     * Marks the run as interactive in the shared properties before starting the runner, then
     * records a step-by-step run in analytics.
     */
    protected void runDebugTestCase() {
        properties.put("Interactive", Boolean.TRUE);

        debugTestCaseRunner.start();
        Analytics.trackAction(ReadyApiActions.RUN_TESTCASE_STEP_BY_STEP);
    }

    public class CancelDebugTestCaseAction extends AbstractAction {
        public CancelDebugTestCaseAction() {
            putValue(SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/close.svg")));
            putValue(SHORT_DESCRIPTION, messages.get("TestCaseDebuggingPanel.CancelAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            debugTestCaseRunner.cancel("canceled in UI");
            // Clearing running makes the next Run or Step click start a fresh run instead of
            // resuming.
            running = false;
            debugTestCaseRunner.resume();
        }
    }

    public class RunResumeTestCaseAction extends AbstractAction {
        public RunResumeTestCaseAction() {
            putValue(SMALL_ICON, ImageLoaderSingleton.INSTANCE.load("/runResume.gif"));
            putValue(SHORT_DESCRIPTION, messages.get("TestCaseDebuggingPanel.ResumeAction.Description"));
        }

        public void actionPerformed(ActionEvent arg0) {
            // Run clears the step-next flag while Step sets it; otherwise the two actions branch
            // the same way on running.
            debugTestCaseRunner.setStepNext(false);
            if (!running) {
                running = true;
                runDebugTestCase();
            } else {
                debugTestCaseRunner.resume();
            }
        }
    }

    public class StepExecuteTestCaseAction extends AbstractAction {
        public StepExecuteTestCaseAction() {
            putValue(SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/run.svg")));
            putValue(SHORT_DESCRIPTION, messages.get("TestCaseDebuggingPanel.StepAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            debugTestCaseRunner.setStepNext(true);

            if (!running) {
                running = true;
                runDebugTestCase();
            } else {
                debugTestCaseRunner.resume();
            }
        }
    }

    private class InternalTestRunListener extends TestRunListenerAdapter {
        @Override
        public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            // Buttons exist only after activation, so they are touched only when activated is
            // true.
            if(activated) {
                cancelButton.setEnabled(true);
            }
            PropertyExpander.setDebuggingMode(testCase.getId(), true);
        }

        @Override
        public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            if(activated) {
                cancelButton.setEnabled(false);
            }
            // The flag is reset when the run ends, so the next click starts a new run.
            running = false;
            PropertyExpander.setDebuggingMode(testCase.getId(), false);
        }

        @Override
        public synchronized void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
            PropertyExpander.clearDebuggingExpandedProperties(testCase.getId());
        }

        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult stepResult) {
        }
    }

    /**
     * The listener holds only the test case, so one instance can serve both buttons.
     */
    private static class RunItemListener implements ItemListener {

        TestCase testCase;

        RunItemListener(TestCase testCase) {
            this.testCase = testCase;
        }

        public void itemStateChanged(ItemEvent e) {
            PropertyExpander.clearDebuggingExpandedProperties(testCase.getId());
        }
    }

    public void release() {
        // Nothing is released unless activation completed, since the table, buttons and properties
        // panel are created only then.
        if (activated){
            testCase.removeTestRunListener(testDebugListener);
            testCaseBreakPointsTable.release();
            runResumeButton.removeItemListener(runItemListener);
            stepExecuteButton.removeItemListener(runItemListener);
            PropertyExpander.clearDebuggingExpandedProperties(testCase.getId());
            debugPropertiesContainerPanel.release();
        }

    }
}
