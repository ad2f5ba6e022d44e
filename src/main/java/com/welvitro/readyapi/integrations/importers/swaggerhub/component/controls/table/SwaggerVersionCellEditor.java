/*
 * Lets the user change an API version inside a table cell using a combo box placed in a padded
 * panel. The cell value is a ComboBoxModel. The editor adopts that model and returns the same
 * object from getCellEditorValue, so a pick updates the model the table holds. A
 * SwaggerVersionRenderer shares the model and marks the default version in the list. Editing stops
 * in three cases: the popup closes or is cancelled, the panel padding is clicked, or the hover
 * moves onto a row outside the selection.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.stream.IntStream;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.COMBOBOX_HEIGHT;
import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.COMBOBOX_INSETS_SIZE;

public class SwaggerVersionCellEditor extends AbstractCellEditor implements TableCellEditor, SwaggerHubTableInterfaceListener {
    private static final String COMBOBOX_NAME = "versionEditor";

    /**
     * The layout has zero gaps and one cell. The panel carries the row background and bottom
     * border, and clicks on its padding end the edit.
     */
    private final JPanel container = new SBPanel(new MigLayout("", "0[]0", "0[center]0"));

    private SBComboBox<String> comboBox;
    private int[] selectedRowIndexes;
    private SwaggerVersionRenderer swaggerVersionRenderer;

    SwaggerVersionCellEditor() {
        setUI();
        setListeners();
    }

    private void setUI() {
        // The same empty model goes to the combo box and to SwaggerVersionRenderer until
        // getTableCellEditorComponent swaps in the cell's own model.
        ComboBoxModel model = new DefaultComboBoxModel();
        swaggerVersionRenderer = new SwaggerVersionRenderer(model);

        comboBox = SBComboBoxFactory.medium()
                .accessibleName(COMBOBOX_NAME)
                .model(model)
                .renderer(swaggerVersionRenderer)
                .build();

        container.add(comboBox);
        comboBox.setOpaque(true);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The default renderer's component is built only to copy its background, so the editor
        // matches the row's selection colour. Focus is passed as false.
        TableCellRenderer sbRenderer = table.getDefaultRenderer(Object.class);
        Component sbStyled = sbRenderer.getTableCellRendererComponent(table, value, isSelected, false, row, column);
        final Color backgroundColor = sbStyled.getBackground();
        container.setBackground(backgroundColor);

        // Sizing runs only for a SwaggerHubTable: the version column's width less
        // COMBOBOX_INSETS_SIZE, at COMBOBOX_HEIGHT.
        if (table instanceof SwaggerHubTable thisTable) {
            TableColumn col = thisTable.getColumnModel().getColumn(SwaggerHubTableColumns.VERSION_COLUMN.getIndex());
            comboBox.setMaximumSize(new Dimension(col.getWidth() - COMBOBOX_INSETS_SIZE, COMBOBOX_HEIGHT));
            comboBox.setPreferredSize(new Dimension(col.getWidth() - COMBOBOX_INSETS_SIZE, COMBOBOX_HEIGHT));
        }

        container.setBorder(BorderFactory.createMatteBorder(
                0, 0, SwaggerHubTable.BORDER_THICKNESS, 0, SwaggerHubTable.HEADER_BORDER_COLOR));

        // The renderer gets the same model so it reads this row's default version. Any other value
        // leaves the model from the previous edit in place.
        if (value instanceof ComboBoxModel model) {
            comboBox.setModel(model);
            swaggerVersionRenderer.setModel(model);
        }

        return container;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the model, not a string, so the table stores back the very model whose selection
        // the combo box changed.
        return comboBox.getModel();
    }

    @Override
    public void selectedOrHoveredElementChanged(int hoveredRowIndex, int[] selectedRows, boolean isHovered) {
        this.selectedRowIndexes = selectedRows;
        // Example: with selected rows {2, 5}, hovering row 3 with isHovered true stops editing,
        // while hovering row 5 does not. An empty selection stops editing on any hover.
        if (IntStream.of(selectedRowIndexes).noneMatch(x -> x == hoveredRowIndex) && isHovered) {
            fireEditingStopped();
        }
    }

    private void setListeners() {
        // Closing or cancelling the popup ends the edit, so one pick commits the selection.
        comboBox.addPopupMenuListener(new PopupMenuListenerAdapter() {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                fireEditingStopped();
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                fireEditingStopped();
            }
        });

        container.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                fireEditingStopped();
            }
        });
    }
}
