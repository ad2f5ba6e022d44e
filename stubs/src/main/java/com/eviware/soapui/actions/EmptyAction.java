// Stand-in for the host platform's action that does nothing, a placeholder until a button gets its real action.
package com.eviware.soapui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EmptyAction extends AbstractAction {
    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
