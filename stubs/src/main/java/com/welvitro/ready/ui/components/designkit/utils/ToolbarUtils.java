// Stand-in for the design kit's toolbar helpers: toolbar buttons of the standard size.
package com.welvitro.ready.ui.components.designkit.utils;

import com.eviware.soapui.support.UISupport;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;

public class ToolbarUtils {
    private static final Dimension STANDARD_SIZE = new Dimension(28, 28);

    public static JButton createStandardisedToolbarButton(Action action) {
        JButton button = UISupport.createToolbarButton(action);
        applyStandardButtonSize(button);
        return button;
    }

    public static JButton createStandardisedToolbarButton(Action action, boolean enabled) {
        JButton button = createStandardisedToolbarButton(action);
        button.setEnabled(enabled);
        return button;
    }

    public static void applyStandardButtonSize(AbstractButton button) {
        button.setPreferredSize(STANDARD_SIZE);
        button.setMinimumSize(STANDARD_SIZE);
    }
}
