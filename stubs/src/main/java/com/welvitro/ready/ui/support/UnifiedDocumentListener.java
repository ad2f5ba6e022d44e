// Stand-in for the host platform's document listener that hands every kind of change to one method.
package com.welvitro.ready.ui.support;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class UnifiedDocumentListener implements DocumentListener {
    public abstract void documentUpdated(DocumentEvent e);

    @Override
    public void insertUpdate(DocumentEvent e) {
        documentUpdated(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        documentUpdated(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        documentUpdated(e);
    }
}
