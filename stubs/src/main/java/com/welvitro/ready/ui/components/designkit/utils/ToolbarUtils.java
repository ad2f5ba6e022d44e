// Stand-in for the host platform's helpers that make toolbar buttons of one size.
package com.welvitro.ready.ui.components.designkit.utils;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.soapui.ui.components.toolbar.ToolbarButtonBuilder;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;

public class ToolbarUtils {
    private static final Dimension STANDARD_SIZE = new Dimension(28, 28);

    public static JButton createSmallToolbarButton(Action action) {
        return ToolbarButtonBuilder.createOutlineIconButton(action).setSize(ButtonSize.SMALL).build();
    }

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
