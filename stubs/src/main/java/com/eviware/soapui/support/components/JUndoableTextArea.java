// Stand-in for the host platform's text area with undo and a cut/copy/paste context menu.
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.swing.JTextComponentPopupMenu;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

public class JUndoableTextArea extends JTextArea {
    private final UndoManager undoManager = new UndoManager();

    public JUndoableTextArea() {
        this("");
    }

    public JUndoableTextArea(String text) {
        super(text);
        getDocument().addUndoableEditListener(undoManager);
        // This stub binds only undo; the host platform's undoable text area also supports redo.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
        getActionMap().put("undo", new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        });
        JTextComponentPopupMenu.add(this);
    }
}
