// Stand-in for the host platform's base script debugger: its listeners, breakpoints and the thread it debugs.
package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public abstract class AbstractScriptDebugger implements ScriptDebugger {
    private final List<DebugListener> listeners = new CopyOnWriteArrayList<>();
    private final BreakpointsManager breakpointsManager;
    protected volatile Thread debuggedThread;
    private static volatile boolean debugStarted;

    protected AbstractScriptDebugger(BreakpointsManager breakpointsManager) {
        this.breakpointsManager = breakpointsManager;
    }

    /**
     * Scripts of the project's default language can be debugged when it is Groovy.
     */
    public static boolean isLanguageSupported(WsdlProject project) {
        return project == null
                || SoapUIScriptEngineRegistry.DEFAULT_SCRIPT_ENGINE_ID.equals(project.getDefaultScriptLanguage());
    }

    /**
     * Whether a script debugging session is attached; only one runs at a time.
     */
    public static boolean isDebugStarted() {
        return debugStarted;
    }

    protected static void setDebugStarted(boolean started) {
        debugStarted = started;
    }

    @Override
    public void addDebugListener(DebugListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeDebugListener(DebugListener listener) {
        listeners.remove(listener);
    }

    protected void notifyListeners(Consumer<DebugListener> event) {
        listeners.forEach(event);
    }

    @Override
    public void addBreakpoint(int lineNumber) {
        breakpointsManager.addBreakpoint(lineNumber);
    }

    @Override
    public void removeBreakpoint(int lineNumber) {
        breakpointsManager.removeBreakpoint(lineNumber);
    }

    @Override
    public Set<Integer> getBreakpointLines() {
        return breakpointsManager.getBreakpointLines();
    }

    /**
     * The thread that runs the debugged script; the session stops only this thread.
     */
    @Override
    public Thread newThread(Runnable runnable) {
        debuggedThread = new Thread(runnable, "Debugged script");
        return debuggedThread;
    }

    public abstract boolean isDebugging();

    @Override
    public void scriptEnded(WsdlTestStepResult result) {
        ensureVirtualMachineDisconnected();
        notifyListeners(listener -> listener.debugStopped(result));
    }

    @Override
    public boolean onPanelClose(boolean tabbedDesktop) {
        if (!isDebugging()) {
            return true;
        }
        if (UISupport.confirm("A debugging session is running. Stop it and close?", "Close")) {
            stop();
            return true;
        }
        return false;
    }
}
