// Stand-in for the host platform's check that scripts can be debugged, and the debug button's action without it.
package com.eviware.soapui.tools;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DebugSupport {
    /**
     * Scripts can be debugged when the program runs with a JDWP agent that the script debugger attaches to.
     */
    public static boolean isDebugSupported() {
        return GroovyDebugger.isAgentAvailable();
    }

    /**
     * The debug button where scripts cannot be debugged: it tells how to start the program for debugging.
     */
    public static class DebugActionVirtual extends AbstractAction {
        public DebugActionVirtual(String iconPath, String description) {
            putValue(SMALL_ICON, ImagePath.themed(iconPath));
            putValue(SHORT_DESCRIPTION, description);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            UISupport.showInfoMessage("Start the program with a JDWP agent to debug scripts", "Debug");
        }
    }
}
