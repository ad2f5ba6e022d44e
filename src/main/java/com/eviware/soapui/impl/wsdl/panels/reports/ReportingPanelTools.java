/*
 * Static helpers that restyle Swing components for the reporting panels: toolbar and split pane
 * divider backgrounds, a table header renderer, and scroll pane borders. Each one changes only the
 * component passed in and keeps no state.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.impl.AuthRepository.Impl.SimpleHeaderCellRenderer;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.components.JXToolBar;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.toolbar.CustomJXToolbar;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.table.JTableHeader;

public class ReportingPanelTools {

    public static void setToobarStyle(JXToolBar toolbar) {
        // Only CustomJXToolbar instances are recolored; any other toolbar is left unchanged.
        if (toolbar instanceof CustomJXToolbar) {
            ((CustomJXToolbar) toolbar).setBackgroundColor(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        }

    }

    public static void setTableHeaderStyle(JTableHeader tableHeader) {
        // Each call creates a new renderer and sets it, 26 pixels high, as the header's default
        // renderer.
        SimpleHeaderCellRenderer simpleHeaderCellRenderer = new SimpleHeaderCellRenderer();
        simpleHeaderCellRenderer.setHeight(26);
        tableHeader.setDefaultRenderer(simpleHeaderCellRenderer);
    }

    public static void setTopScrollPanelStyle(CommonJScrollPane scrollPane) {
        // A 1-pixel line along the bottom edge only, whereas setBottomScrollPanelStyle draws lines
        // along both the top and the bottom.
        Border border = BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        scrollPane.setBorder(border);

        JViewport viewport = scrollPane.getViewport();
        if (viewport != null) {
            viewport.setBackground(GlobalStyles.Table.BACKGROUND_COLOR);
        }
    }

    public static void setBottomScrollPanelStyle(CommonJScrollPane scrollPane) {
        Border border = BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        scrollPane.setBorder(border);
    }

    public static void setSplitPaneStyle(JSplitPane splitPane) {
        // Treats the first child as the divider; if it is not a BasicSplitPaneDivider nothing
        // changes, and if the split pane has no children, getComponent(0) throws.
        Component baseDivider = splitPane.getComponent(0);
        if (baseDivider instanceof BasicSplitPaneDivider) {
            BasicSplitPaneDivider divider = (BasicSplitPaneDivider) baseDivider;
            divider.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        }
    }
}
