// Stand-in for the host platform's panel showing where a debugged script stopped; it tells a listener the stack depth.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.sun.jdi.StackFrame;

import java.awt.LayoutManager;
import java.util.List;
import java.util.function.IntConsumer;

import javax.swing.JPanel;

public abstract class AbstractStackInfoPanel extends JPanel {
    private IntConsumer stackInfoListener = size -> {
    };

    protected AbstractStackInfoPanel(LayoutManager layout) {
        super(layout);
    }

    public void setStackInfoListener(IntConsumer stackInfoListener) {
        this.stackInfoListener = stackInfoListener;
    }

    protected void fireStackInfoChanged(int stackSize) {
        stackInfoListener.accept(stackSize);
    }

    public abstract void updateStackInfo(List<StackFrame> stackFrames);

    public abstract void updateStackInfo(WsdlTestStepResult result);
}
