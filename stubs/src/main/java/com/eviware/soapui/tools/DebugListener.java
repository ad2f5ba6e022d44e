// Stand-in for the host platform's listener of a script debugging session.
package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.sun.jdi.StackFrame;

import java.util.List;

public interface DebugListener {
    void debugStarted();

    void stoppedAtBreakpoint(List<StackFrame> stackFrames);

    void stepMade(List<StackFrame> stackFrames);

    void debugStopped(WsdlTestStepResult result);
}
