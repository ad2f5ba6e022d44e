package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.formdev.flatlaf.util.UIScale;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

/**
 * Base for the service overview table panels: a BorderLayout panel with a scaled top margin, plus
 * shared navigation and border helpers.
 */
abstract class AbstractAsyncTableOverviewPanel extends SBPanel {

    /**
     * Read once at class load and scaled for the UI scale; if the UIManager key holds no Integer,
     * getInt yields 0 and there is no margin.
     */
    static final int VIEW_CONTAINER_TOP_MARGIN =
            UIScale.scale(UIManager.getInt("AsyncApiPanel.viewContainerTopMargin"));

    AbstractAsyncTableOverviewPanel() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(VIEW_CONTAINER_TOP_MARGIN, 0, 0, 0));
    }

    /**
     * Attaches a double-click listener to the given table so it navigates to the
     * model item behind the clicked row.
     */
    static void addDoubleClickNavigation(final SBTable table, final AbstractMessageOverviewTableModel tableModel) {
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    int row = table.rowAtPoint(e.getPoint());
                    // rowAtPoint returns -1 for clicks below the last row, so those double-clicks
                    // do nothing.
                    if (row >= 0) {
                        UISupport.selectAndShow(tableModel.getItemAt(row));
                    }
                }
            }
        });
    }

    /**
     * Drops the bottom edge of the outer matte line of a compound border, keeping
     * its other sides, color and the inside border. Other borders are returned
     * unchanged.
     */
    static Border withoutBottomLine(Border border) {
        if (border instanceof CompoundBorder cb
                && cb.getOutsideBorder() instanceof MatteBorder matte) {
            Insets m = matte.getBorderInsets();
            // A new border is returned and the given one is left as it was; the top, left and
            // right widths are kept.
            return BorderFactory.createCompoundBorder(
                    new MatteBorder(m.top, m.left, 0, m.right, matte.getMatteColor()),
                    cb.getInsideBorder());
        }
        return border;
    }
}
