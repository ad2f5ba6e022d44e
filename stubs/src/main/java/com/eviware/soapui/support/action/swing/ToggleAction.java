// Stand-in for the host platform's marker of actions shown as check items.
package com.eviware.soapui.support.action.swing;

import javax.swing.Action;

public interface ToggleAction extends Action {
}
