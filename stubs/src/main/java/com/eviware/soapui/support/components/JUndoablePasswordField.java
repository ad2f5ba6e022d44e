// Stand-in for the host platform's password field with undo and redo (Ctrl/Cmd+Z, Ctrl/Cmd+Y).
package com.eviware.soapui.support.components;

import com.welvitro.ready.util.ReadyTools;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

public class JUndoablePasswordField extends JPasswordField {
    private final UndoManager undoManager = new UndoManager();

    public JUndoablePasswordField() {
        getDocument().addUndoableEditListener(undoManager);
        int menuMask = ReadyTools.isMac() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, menuMask), "undo");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, menuMask), "redo");
        getActionMap().put("undo", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        });
        getActionMap().put("redo", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (undoManager.canRedo()) {
                    undoManager.redo();
                }
            }
        });
    }
}
