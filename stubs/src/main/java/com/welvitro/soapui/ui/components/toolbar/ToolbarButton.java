// Stand-in for the host platform's toolbar button: an outlined button that shows its action's icon.
package com.welvitro.soapui.ui.components.toolbar;

import javax.swing.Action;
import javax.swing.JButton;

public class ToolbarButton extends JButton {
    public ToolbarButton(Action action) {
        super(action);
        if (getIcon() != null) {
            setHideActionText(true);
        }
        setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
        putClientProperty("JButton.buttonType", "toolBarButton");
    }
}
