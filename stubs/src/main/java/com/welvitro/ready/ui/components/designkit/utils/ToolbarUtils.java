// Stand-in for the host platform's helpers that make toolbar buttons of one size.
package com.welvitro.ready.ui.components.designkit.utils;

import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.soapui.ui.components.toolbar.ToolbarButtonBuilder;

import javax.swing.Action;
import javax.swing.JButton;

public class ToolbarUtils {
    public static JButton createSmallToolbarButton(Action action) {
        return ToolbarButtonBuilder.createOutlineIconButton(action).setSize(ButtonSize.SMALL).build();
    }
}
