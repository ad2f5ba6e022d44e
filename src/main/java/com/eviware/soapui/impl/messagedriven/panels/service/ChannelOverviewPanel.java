package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.support.CommonJScrollPane;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;

/**
 * Overview panel for an AsyncAPI channel. Wraps an {@link SBTable} with one row per
 * (channel × message) pair.
 *
 * <p>For channels with multiple messages, repeated cells (channel, address, description) are
 * suppressed on continuation rows, and the row above a continuation row has its bottom border
 * dropped by {@link #withoutBottomLine} so the group reads as one visual block.
 */
class ChannelOverviewPanel extends AbstractAsyncTableOverviewPanel {

    /**
     * Viewport uses the table background so the space below the last row matches the rows.
     */
    private static final Color TABLE_BACKGROUND_COLOR =
            UIManager.getColor("Table.background");

    /** Panel for a single channel — rows show its messages. */
    ChannelOverviewPanel(MessageDrivenChannel channel) {
        this(new ChannelOverviewTableModel(channel));
    }

    /** Panel for the whole service — rows cover the messages of every channel. */
    ChannelOverviewPanel(MessageDrivenService service) {
        this(new ChannelOverviewTableModel(service));
    }

    /**
     * Both public constructors end here; the same model instance backs both the table and the
     * double-click navigation.
     */
    private ChannelOverviewPanel(ChannelOverviewTableModel tableModel) {
        SBTable table = getTable(tableModel);
        addDoubleClickNavigation(table, tableModel);

        CommonJScrollPane scrollPane = new CommonJScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.getViewport().setBackground(TABLE_BACKGROUND_COLOR);
        add(scrollPane, BorderLayout.CENTER);
    }

    @NotNull
    private static SBTable getTable(ChannelOverviewTableModel tableModel) {
        return new SBTable(TableCellSize.SMALL, tableModel, true) {
            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component c = super.prepareRenderer(renderer, row, column);
                // The last row has no following row and so always keeps its bottom line. Rows 0 to
                // 2 of a channel with three messages lose theirs on rows 0 and 1 only.
                boolean nextIsContinuation = row + 1 < tableModel.getRowCount()
                        && !tableModel.isFirstRowForChannel(row + 1);
                if (nextIsContinuation && c instanceof JComponent jc) {
                    // Runs for every column of the row, so the whole row loses its line, not just
                    // one cell.
                    jc.setBorder(withoutBottomLine(jc.getBorder()));
                }
                return c;
            }
        };
    }
}
