// Stand-in for the host platform's debugger of one script: breakpoints, the session and the thread it debugs.
package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;

import java.util.Set;
import java.util.concurrent.ThreadFactory;

public interface ScriptDebugger extends ThreadFactory {
    void addDebugListener(DebugListener listener);

    void removeDebugListener(DebugListener listener);

    void addBreakpoint(int lineNumber);

    void removeBreakpoint(int lineNumber);

    Set<Integer> getBreakpointLines();

    /**
     * Starts a session on the script class of this name; false when no session could be started.
     */
    boolean start(String className);

    void stop();

    void stepOver();

    void stepInto();

    void resume();

    void scriptEnded(WsdlTestStepResult result);

    void ensureVirtualMachineDisconnected();

    /**
     * Whether the step's editor may close now.
     */
    boolean onPanelClose(boolean tabbedDesktop);
}
