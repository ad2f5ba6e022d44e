// Stand-in for the host platform's editor of a REST request test step (the HTTP request editor framework, which is
// helper G2's, extends it); no panel builder makes one yet, so it names only what its callers use.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import javax.swing.Action;
import javax.swing.JPanel;

public abstract class RestTestRequestDesktopPanel extends JPanel {
    /**
     * The action that sends the step's request.
     */
    public abstract Action getRunAction();
}
