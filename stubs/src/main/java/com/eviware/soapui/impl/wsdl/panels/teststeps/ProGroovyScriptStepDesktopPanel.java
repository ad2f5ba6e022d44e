// Stand-in for the host platform's editor of a Groovy script step: the script, a toolbar that runs it and the
// debugging buttons, and the log output of a run below. Subclasses supply the debugging actions.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps the step's script in step with a GroovyEditor: each insert or remove in the editor's
 * document writes the whole text back through setScript, and attribute-only changes are ignored.
 * The Run action disables Run and Debug and runs the step on its own thread with a MockTestRunner
 * and MockTestRunContext. It then hands the result's messages to showScriptResult, which fills the
 * read-only log area on the Swing event thread, adding an "Error: " prefix when the result carries
 * an error. The finally block turns the buttons back on, on the event thread, even when the run
 * throws. The constructor calls buildToolbar, which calls getDebugActionFactory, so an override
 * runs before the subclass's own fields are set and must not rely on them.
 */
public class ProGroovyScriptStepDesktopPanel extends ModelItemDesktopPanel<WsdlGroovyScriptTestStep> {
    protected static final MessageSupport messages = MessageSupport.getMessages(ProGroovyScriptStepDesktopPanel.class);
    protected final Logger logger = LogManager.getLogger("groovy.log");
    protected final WsdlGroovyScriptTestStep groovyStep;
    protected final GroovyEditor editor;
    protected JInspectorPanel inspectorPanel;
    protected JButton runButton;
    protected JButton debugButton;
    protected JButton stepOverButton;
    protected JButton stepIntoButton;
    protected JButton resumeButton;
    protected JButton continueToEndButton;
    protected boolean showedDebugInspectorOnce;
    private final JTextArea logArea = new JTextArea();

    public ProGroovyScriptStepDesktopPanel(WsdlGroovyScriptTestStep groovyStep) {
        super(groovyStep);
        this.groovyStep = groovyStep;
        editor = new GroovyEditor(groovyStep.getScript());
        editor.getInputArea().getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                groovyStep.setScript(editor.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                groovyStep.setScript(editor.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        add(buildToolbar(), BorderLayout.NORTH);
        add(buildViewContainer(), BorderLayout.CENTER);
    }

    private JToolBar buildToolbar() {
        DebugActionFactory debugActions = getDebugActionFactory();
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        runButton = addButton(toolbar, new RunAction(), "Run");
        debugButton = addButton(toolbar, debugActions.createRunDebugAction(), "Debug");
        stepOverButton = addButton(toolbar, debugActions.createStepOverAction(), "Step Over");
        stepIntoButton = addButton(toolbar, debugActions.createStepIntoAction(), "Step Into");
        resumeButton = addButton(toolbar, debugActions.createResumeAction(), "Resume");
        continueToEndButton = addButton(toolbar, debugActions.createContinueToEndAction(), "Continue to End");
        switchButtonStateForRun(false);
        return toolbar;
    }

    private static JButton addButton(JToolBar toolbar, Action action, String name) {
        JButton button = new JButton(action);
        button.setText(name);
        button.getAccessibleContext().setAccessibleName(name);
        toolbar.add(button);
        return button;
    }

    protected Component buildViewContainer() {
        inspectorPanel = JInspectorPanelFactory.build(editor);
        logArea.setEditable(false);
        logArea.getAccessibleContext().setAccessibleName("Log Output");
        inspectorPanel.addInspector(new JComponentInspector<>(new JScrollPane(logArea), "Log Output",
                "The result of the last run", true));
        return inspectorPanel.getComponent();
    }

    /**
     * While a script runs, only the stepping buttons of a debug session can be used.
     */
    protected void switchButtonStateForRun(boolean running) {
        runButton.setEnabled(!running);
        debugButton.setEnabled(!running);
        stepOverButton.setEnabled(false);
        stepIntoButton.setEnabled(false);
        resumeButton.setEnabled(false);
        continueToEndButton.setEnabled(running);
    }

    protected void showScriptResult(boolean error, String[] lines) {
        SwingUtilities.invokeLater(() -> {
            logArea.setText((error ? "Error: " : "") + String.join("\n", lines));
            logArea.setCaretPosition(0);
        });
    }

    /**
     * Script debugging belongs to the licensed edition; without a licence the user is offered one.
     */
    protected boolean checkLicense() {
        if (LicenseCheckUtils.userHasAccessToSoapUING()) {
            return true;
        }
        LicenseUtil.tryToGetLicense(LicensedModule.SoapUIPro, "Groovy Script Debugging");
        return false;
    }

    protected DebugActionFactory getDebugActionFactory() {
        return null;
    }

    @Override
    protected boolean release() {
        inspectorPanel.release();
        return super.release();
    }

    private class RunAction extends AbstractAction {
        RunAction() {
            putValue(Action.SHORT_DESCRIPTION, "Runs this script");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            switchButtonStateForRun(true);
            new Thread(() -> {
                try {
                    MockTestRunner runner = new MockTestRunner(groovyStep.getTestCase(), logger);
                    WsdlTestStepResult result = (WsdlTestStepResult) groovyStep.run(runner,
                            new MockTestRunContext(runner, groovyStep));
                    showScriptResult(result.getError() != null, result.getMessages());
                } finally {
                    SwingUtilities.invokeLater(() -> switchButtonStateForRun(false));
                }
            }, "Run Groovy script step").start();
        }
    }

    public interface DebugActionFactory {
        AbstractAction createRunDebugAction();

        AbstractAction createStepOverAction();

        AbstractAction createStepIntoAction();

        AbstractAction createResumeAction();

        AbstractAction createContinueToEndAction();
    }

    public abstract static class RunDebugActionVirtual extends AbstractAction {
        protected RunDebugActionVirtual() {
            putValue(Action.SHORT_DESCRIPTION, "Debugs this script, stopping at its breakpoints");
        }
    }

    public abstract static class StepOverActionVirtual extends AbstractAction {
        protected StepOverActionVirtual() {
            putValue(Action.SHORT_DESCRIPTION, "Runs to the next line");
        }
    }

    public abstract static class StepIntoActionVirtual extends AbstractAction {
        protected StepIntoActionVirtual() {
            putValue(Action.SHORT_DESCRIPTION, "Steps into the call on this line");
        }
    }

    public abstract static class ResumeActionVirtual extends AbstractAction {
        protected ResumeActionVirtual() {
            putValue(Action.SHORT_DESCRIPTION, "Runs to the next breakpoint");
        }
    }

    public abstract static class ContinueToEndActionVirtual extends AbstractAction {
        protected ContinueToEndActionVirtual() {
            putValue(Action.SHORT_DESCRIPTION, "Ends debugging and runs the script to its end");
        }
    }
}
