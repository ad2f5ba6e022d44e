/*
 * Adds an interactive debugger to the Groovy script step editor panel. The constructor registers
 * the panel as a listener on the step's ScriptDebugger and forwards breakpoint changes made in the
 * editor to that debugger. The run-debug action prepares the script, starts the debugger and runs
 * the step on a thread the debugger creates. Debugger callbacks then update the button states, the
 * editor's enabled state and the stack inspector. The step, resume, continue and cancel actions
 * forward to the same debugger, and closing the panel detaches the listener only if the debugger
 * allows the close.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.teststeps.DebuggableWsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.support.GroovyUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.AbstractStackInfoPanel;
import com.eviware.soapui.support.components.DebuggerStackInfoPanel;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.tools.AbstractScriptDebugger;
import com.eviware.soapui.tools.DebugListener;
import com.eviware.soapui.tools.ScriptDebugger;
import com.welvitro.ready.core.Logging;
import com.sun.jdi.StackFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

public class DebuggableProGroovyScriptStepDesktopPanel extends ProGroovyScriptStepDesktopPanel implements DebugListener {
	private final DebuggableWsdlGroovyScriptTestStep groovyStep;
	private final CancelAction cancelAction;
	private Thread groovyDebuggedThread;
	protected final ScriptDebugger debugger;
	protected AbstractStackInfoPanel stackInfoPanel;
	private JComponentInspector<JComponent> debugInspector;

	public DebuggableProGroovyScriptStepDesktopPanel(DebuggableWsdlGroovyScriptTestStep groovyStep) {
		super(groovyStep);
		// The superclass field is cast rather than the parameter being used, so this class holds a
		// typed reference that offers the debug-only methods such as prepareForDebug.
		this.groovyStep = (DebuggableWsdlGroovyScriptTestStep) super.groovyStep;
		this.debugger = groovyStep.getDebugger();

		// This registration lasts until onClose removes it, and only if the debugger allows the
		// close.
		this.debugger.addDebugListener(this);
		// The editor is seeded with the debugger's current breakpoint lines, so breakpoints that
		// already exist appear when the panel opens.
		editor.enableDebug(new GroovyEditor.DebugListener() {
			@Override
			public void breakpointAdded(int lineNumber) {
				debugger.addBreakpoint(lineNumber);
			}

			@Override
			public void breakpointRemoved(int lineNumber) {
				debugger.removeBreakpoint(lineNumber);
			}
		}, debugger.getBreakpointLines());
		cancelAction = new CancelAction();
	}

	@Override
	public void debugStarted() {
		// The debugger may call back off the Swing thread, hence the blocking hand-off. Running
		// state is shown, with the step controls disabled until a breakpoint is hit.
		UISupport.invokeAndWaitIfNotInEDT(() -> switchButtonStateForDebug(true, false));
	}

	@Override
	public void stoppedAtBreakpoint(List<StackFrame> stackFrames) {
		// The stack panel is updated before the step and resume buttons are enabled.
		stackInfoPanel.updateStackInfo(stackFrames);
		UISupport.invokeAndWaitIfNotInEDT(() -> switchButtonStateForDebug(true, true));
	}

	@Override
	public void stepMade(List<StackFrame> stackFrames) {
		// Only the stack view changes; the buttons keep the at-breakpoint state they already have.
		stackInfoPanel.updateStackInfo(stackFrames);
	}

	@Override
	public void debugStopped(WsdlTestStepResult result) {
		// The editor is re-enabled here because the run-debug action disabled it when the session
		// started.
		UISupport.invokeAndWaitIfNotInEDT(() -> {
			switchButtonStateForDebug(false, false);
			editor.setEnabled(true);
		});
		stackInfoPanel.updateStackInfo(result);
	}

	public Action getCancelAction() {
		return cancelAction;
	}


	@Override
	public boolean onClose(boolean canCancel) {
		// If the debugger refuses, the panel stays open and remains registered as a listener.
		boolean canCloseDebugger = debugger.onPanelClose(UISupport.isTabbedDesktop());
		if (!canCloseDebugger) {
			return false;
		} else {
			debugger.removeDebugListener(this);
		}

		return super.onClose(canCancel);
	}

	/**
	 * The three uses are (true,false) when debugging starts, (true,true) at a breakpoint and
	 * (false,false) when it stops. The four step controls are enabled only in the breakpoint case.
	 */
	protected void switchButtonStateForDebug(boolean debugStarted, boolean atBreakpoint) {
		switchButtonStateForRun(debugStarted);
		continueToEndButton.setEnabled(atBreakpoint);
		stepOverButton.setEnabled(atBreakpoint);
		stepIntoButton.setEnabled(atBreakpoint);
		resumeButton.setEnabled(atBreakpoint);
	}

	@Override
	protected Component buildViewContainer(){
		Component component = super.buildViewContainer();
		// The stack panel exists only once the view is built, so the debug callbacks rely on this
		// method having run first.
		stackInfoPanel = new DebuggerStackInfoPanel(this);
		debugInspector = inspectorPanel.addInspector(
				new JComponentInspector<JComponent>(stackInfoPanel,
						String.format(messages.get("GroovyScriptStepDesktopPanel.Groovy.Test.Debug.Inspector.Title"), 0),
						messages.get("GroovyScriptStepDesktopPanel.Groovy.Test.Debug.Inspector.Description"), true));
		// On each stack update the inspector title shows the frame count; for example, 3 frames
		// fill the title's format slot with 3. The inspector is brought forward only on the first
		// update after the flag is reset.
		stackInfoPanel.setStackInfoListener(stackSize-> {
			debugInspector.setTitle(String.format(messages.get("GroovyScriptStepDesktopPanel.Groovy.Test.Debug.Inspector.Title"), stackSize));
			if (!showedDebugInspectorOnce) {
				inspectorPanel.activate(debugInspector);
				showedDebugInspectorOnce = true;
			}
		});
		return component;
	}

	@Override
	protected DebugActionFactory getDebugActionFactory() {
		return new RealDebugActionFactory();
	}

	private class RunDebugAction extends ProGroovyScriptStepDesktopPanel.RunDebugActionVirtual {
		@Override
		public void actionPerformed(ActionEvent event) {
			// The license and language-support checks return early, before the analytics tracking
			// at the end of the method.
			if (!checkLicense()) {
				return;
			}
			if (!AbstractScriptDebugger.isLanguageSupported(groovyStep.getProject())) {
				UISupport.showInfoMessage(messages.get("ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.LanguageNotSupported.Message"),
						messages.get("ProGroovyScriptStepDesktopPanel.Groovy.Test.Debug.LanguageNotSupported.Title"));
				return;
			}
			String groovyClassName = null;

			// If preparation throws, the error is shown in the result area, with a line number
			// when one can be extracted. The class name then stays null, so the debugger is not
			// started.
			try {
				groovyClassName = groovyStep.prepareForDebug();
			}
			catch (Exception e) {
				String errorLineNumber = GroovyUtils.extractErrorLineNumber(e);
				Logging.logError(e);
				if (errorLineNumber != null) {
					showScriptResult(true, new String[]{e.toString(), "error at line: " + errorLineNumber});
				} else {
					showScriptResult(true, new String[]{e.toString()});
				}

			}

			if (groovyClassName != null) {
				boolean debuggerStarted = debugger.start(groovyClassName);
				if (debuggerStarted) {
					// The editor stays disabled for the whole session. It is enabled again when
					// debugging stops.
					editor.setEnabled(false);
					// The script runs on this thread through a mock runner, with "debug" set to
					// true in the context, and the debugger is handed the result when it finishes.
					groovyDebuggedThread = debugger.newThread(() -> {
						MockTestRunner mockTestRunner = new MockTestRunner(groovyStep.getTestCase(), logger);
						MockTestRunContext runContext = new MockTestRunContext(mockTestRunner, groovyStep);
						runContext.setProperty("debug", true);
						WsdlTestStepResult result = (WsdlTestStepResult) groovyStep.run(mockTestRunner, runContext);
						debugger.scriptEnded(result);
					});
					groovyDebuggedThread.start();
					// Resetting the flag lets the first stack update of the new session bring the
					// inspector forward.
					showedDebugInspectorOnce = false;
				}
			}
			com.eviware.soapui.analytics.Analytics.trackAction(ReadyApiActions.DEBUG_GROOVY_TEST_STEP);
		}
	}
	private class StepOverAction extends ProGroovyScriptStepDesktopPanel.StepOverActionVirtual {
		@Override
		public void actionPerformed(ActionEvent e) {
			debugger.stepOver();
		}
	}

	private class StepIntoAction extends ProGroovyScriptStepDesktopPanel.StepIntoActionVirtual {
		@Override
		public void actionPerformed(ActionEvent e) {
			debugger.stepInto();
		}
	}

	private class ResumeAction extends ProGroovyScriptStepDesktopPanel.ResumeActionVirtual {
		@Override
		public void actionPerformed(ActionEvent e) {
			debugger.resume();
		}
	}

	private class ContinueToEndAction extends ProGroovyScriptStepDesktopPanel.ContinueToEndActionVirtual {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The thread is interrupted only if its interrupt flag is not already set. The editor
			// is re-enabled directly here, not only through debugStopped.
			if ((groovyDebuggedThread != null) && (!groovyDebuggedThread.isInterrupted())) {
				groovyDebuggedThread.interrupt();
			}
			debugger.stop();
			editor.setEnabled(true);
		}
	}


	/**
	 * Each call returns a new action instance.
	 */
	protected class RealDebugActionFactory implements DebugActionFactory {
		@Override
		public AbstractAction createRunDebugAction() {
			return new RunDebugAction();
		}

		@Override
		public AbstractAction createStepOverAction() {
			return new StepOverAction();
		}

		@Override
		public AbstractAction createStepIntoAction() {
			return new StepIntoAction();
		}

		@Override
		public AbstractAction createResumeAction() {
			return new ResumeAction();
		}

		@Override
		public AbstractAction createContinueToEndAction() {
			return new ContinueToEndAction();
		}
	}

	private class CancelAction extends AbstractAction {
		public CancelAction() {
			putValue(Action.SHORT_DESCRIPTION, "Stops current groovy script");
		}

		@Override
		public void actionPerformed(@Nullable ActionEvent e) {
			// Cancels the running step as well as stopping the debugger; the action is exposed
			// through getCancelAction.
			groovyStep.cancel();
			debugger.stop();
		}
	}

}
