// Stand-in for the host platform's builder of toolbar buttons.
package com.welvitro.soapui.ui.components.toolbar;

import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;

import java.awt.Dimension;

import javax.swing.Action;

public class ToolbarButtonBuilder {
    private final Action action;
    private ButtonSize size = ButtonSize.MEDIUM;

    private ToolbarButtonBuilder(Action action) {
        this.action = action;
    }

    public static ToolbarButtonBuilder createOutlineIconButton(Action action) {
        return new ToolbarButtonBuilder(action);
    }

    public ToolbarButtonBuilder setSize(ButtonSize size) {
        this.size = size;
        return this;
    }

    public ToolbarButton build() {
        ToolbarButton button = new ToolbarButton(action);
        int side = size == ButtonSize.SMALL ? 24 : 32;
        button.setPreferredSize(new Dimension(side, side));
        return button;
    }
}
