/*
 * Shows a channel's operations, or a single operation, as a table that has one row for each
 * message, with double-click navigation added through the inherited addDoubleClickNavigation. The
 * table sits in a borderless scroll pane. The pane's viewport uses the look-and-feel table
 * background, so the area below the last row matches the rows. A custom renderer drops the bottom
 * border line of each row that the same operation's next row follows, so that an operation's
 * message rows read as one block.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.support.CommonJScrollPane;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;

class OperationOverviewPanel extends AbstractAsyncTableOverviewPanel {

    /**
     * Read once from the UIManager when the class loads, so a later look-and-feel change does not
     * update it.
     */
    private static final Color TABLE_BACKGROUND_COLOR = UIManager.getColor("Table.background");

    OperationOverviewPanel(BaseMessageDrivenOperation operation) {
        this(new OperationOverviewTableModel(operation));
    }

    OperationOverviewPanel(MessageDrivenChannel channel) {
        this(new OperationOverviewTableModel(channel));
    }

    /**
     * Both public entry points delegate here, and they differ only in how the model picks its
     * operations.
     */
    private OperationOverviewPanel(OperationOverviewTableModel tableModel) {
        SBTable table = getTable(tableModel);

        addDoubleClickNavigation(table, tableModel);

        CommonJScrollPane scrollPane = new CommonJScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.getViewport().setBackground(TABLE_BACKGROUND_COLOR);

        add(scrollPane, BorderLayout.CENTER);
    }

    /** Hides the row-separator line between rows that belong to the same operation. */
    @NotNull
    private static SBTable getTable(OperationOverviewTableModel tableModel) {
        return new SBTable(TableCellSize.SMALL, tableModel, true) {

            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component component = super.prepareRenderer(renderer, row, column);
                // Example: operation A has two messages and B has one, giving rows 0 (A, first), 1
                // (A, continuation) and 2 (B, first). Row 0 loses its bottom line because row 1 is
                // not a first row. Row 1 keeps it because row 2 is a first row. Row 2 is the last
                // row, so the bounds check leaves it unchanged.
                boolean nextIsContinuation = (row + 1 < tableModel.getRowCount())
                        && !tableModel.isFirstRowForOperation(row + 1);
                // Only JComponent renderers carry a border, and the inherited withoutBottomLine
                // rebuilds that border without its bottom edge.
                if (nextIsContinuation && component instanceof JComponent jc) {
                    jc.setBorder(withoutBottomLine(jc.getBorder()));
                }
                return component;
            }
        };
    }
}
