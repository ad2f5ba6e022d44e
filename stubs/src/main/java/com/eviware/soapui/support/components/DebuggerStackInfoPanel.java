// Stand-in for the host platform's stack panel of the script debugger: the frames of the stopped script with their
// variables, or the result once the script ended, and a button that stops the script.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.panels.teststeps.DebuggableProGroovyScriptStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class DebuggerStackInfoPanel extends AbstractStackInfoPanel {
    private final DefaultListModel<String> lines = new DefaultListModel<>();

    public DebuggerStackInfoPanel(DebuggableProGroovyScriptStepDesktopPanel desktopPanel) {
        super(new BorderLayout());
        JList<String> list = new JList<>(lines);
        list.getAccessibleContext().setAccessibleName("Stack");
        add(new JScrollPane(list), BorderLayout.CENTER);
        JButton stop = new JButton(desktopPanel.getCancelAction());
        stop.setText("Stop");
        add(stop, BorderLayout.SOUTH);
    }

    /**
     * Reads the frames at once: they are valid only while the script's thread is stopped.
     */
    @Override
    public void updateStackInfo(List<StackFrame> stackFrames) {
        java.util.List<String> text = new java.util.ArrayList<>();
        for (StackFrame frame : stackFrames) {
            text.add(frame.location().method().name() + " line " + frame.location().lineNumber());
            try {
                for (LocalVariable variable : frame.visibleVariables()) {
                    text.add("    " + variable.name() + " = " + frame.getValue(variable));
                }
            } catch (AbsentInformationException e) {
                text.add("    (no variable information)");
            }
        }
        show(text, stackFrames.size());
    }

    @Override
    public void updateStackInfo(WsdlTestStepResult result) {
        show(result == null ? List.of("Stopped") : List.of(result.getStatus() + ": " + String.join(", ", result.getMessages())), 0);
    }

    private void show(List<String> text, int stackSize) {
        SwingUtilities.invokeLater(() -> {
            lines.clear();
            text.forEach(lines::addElement);
            fireStackInfoChanged(stackSize);
        });
    }
}
