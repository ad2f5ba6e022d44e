// Stand-in for the host platform's roles of dialog buttons, stored in an action's "buttonActionName" value.
package com.eviware.soapui.impl.wsdl.actions;

public class ButtonAction {
    public enum TYPE {
        OK, CANCEL
    }
}
