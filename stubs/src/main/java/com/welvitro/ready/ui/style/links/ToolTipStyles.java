// Stand-in for the host platform's tooltip style: background and border from the installed theme.
package com.welvitro.ready.ui.style.links;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class ToolTipStyles {
    public static Color getToolTipBackground() {
        return UIManager.getColor("ToolTip.background");
    }

    public static Border getToolTipBorder() {
        return BorderFactory.createLineBorder(GlobalStyles.defaultBorderColor());
    }
}
