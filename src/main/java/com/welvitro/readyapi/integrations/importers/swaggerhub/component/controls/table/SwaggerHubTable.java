/*
 * Shows SwaggerHub API search results in a table that tracks selection in two places: Swing's row
 * selection model and a list of selected entries kept apart from row indices, which
 * updateSelectionInfo matches back onto visible rows with compareEntry. Mouse presses toggle an
 * entry in that list, key releases rebuild it from the row selection, and each change reports the
 * new count to a SelectedCountListener. A custom selection model turns a one-row request into a
 * toggle, and either adds ranges or, in single selection mode, keeps one row. The header draws the
 * name column with a sort icon; clicking it, or pressing a key while the header has focus, flips
 * the sort state and calls the sorting listener. release detaches the mouse, motion and key
 * listeners stored in fields.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.formdev.flatlaf.util.UIScale;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.SelectedCountListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.NAME_COLUMN_PREFERRED_WIDTH;
import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.OWNER_COLUMN_PREFERRED_WIDTH;
import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.SPEC_COLUMN_WIDTH;
import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.UPDATED_COLUMN_PREFERRED_WIDTH;
import static com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubTableColumns.NAME_COLUMN;
import static com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubTableColumns.OWNER_COLUMN;
import static com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubTableColumns.SPEC_COLUMN;
import static com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubTableColumns.UPDATED_COLUMN;
import static com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubTableColumns.VERSION_COLUMN;

/**
 * The selection model, the mouse and key adapters and the header all read and write the mutable
 * fields below, so a change to one field's meaning affects several inner classes at once.
 */
public class SwaggerHubTable extends SBTable implements Releasable {

    /**
     * UNSORTED is only the starting state: both sort toggles map every state other than ASC to
     * ASC, so after the first sort the value only alternates between ASC and DESC.
     */
    public enum SortState {ASC, DESC, UNSORTED}

    /**
     * Loaded once per class; the default and hovered variants appear only while the table is
     * unsorted, as chosen in getCurrentStateIcon.
     */
    private static final Icon SORT_DEFAULT_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/sorting-default.svg"));
    private static final Icon SORT_HOVERED_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/sorting-hovered.svg"));
    private static final Icon SORT_ASC_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/sorting-ascending.svg"));
    private static final Icon SORT_DESC_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/sorting-descending.svg"));
    /**
     * Matches the -1 that rowAtPoint returns when the point lies outside every row, so both mean
     * no hovered row.
     */
    private static final int NOT_HOVERED_ROW_INDEX = -1;

    /**
     * Listener instances are kept in fields so release can remove the exact objects that were
     * added.
     */
    private MouseListener swaggerTableHeaderMouseListener;
    private MouseMotionListener swaggerTableHeaderMouseMotionListener;
    private SwaggerTableMouseAdapter tableMouseListener;
    private SwaggerTableMouseMotionAdapter tableMouseMotionAdapter;
    private SwaggerHubTableInterfaceListener interfaceListener;
    private SwaggerHubSortingListener sortingListener;
    private SwaggerTableKeyAdapter tableKeyAdapter;
    /**
     * Selected entries held apart from row indices, so a selection can be matched onto rows again
     * after the model's rows change; compareEntry, not equals, decides whether two entries are the
     * same API.
     */
    private final List<SwaggerApiDescriptionEntry> selectedAPIs = new ArrayList<>();
    private SortState currentSortState = SortState.UNSORTED;
    /**
     * Read from the look and feel once when the class loads; being static final, these values do
     * not follow later theme changes.
     */
    public static final Color HEADER_BORDER_COLOR = UIManager.getColor("Table.borderColor");
    private boolean nameHeaderFocused = false;
    private int hoveredRowIndex = NOT_HOVERED_ROW_INDEX;
    /**
     * Scaled by the current UI scale factor so borders keep the same visual width on high-DPI
     * screens.
     */
    public static final int BORDER_THICKNESS = UIScale.scale(UIManager.getInt("Table.borderThickness"));
    /**
     * Header column under the pointer, or -1 for none; gaining header focus sets it to the name
     * column.
     */
    private int hoveredHeaderColumn = -1;
    private static final int HORIZONTAL_PADDING = 8;
    /**
     * True only while the latest mouse event was a drag; changeSelection and
     * setRowSelectionInterval ignore requests while it is set, so sweeping the mouse over rows
     * selects nothing.
     */
    private boolean isMouseDragging;
    /**
     * When true, the selection model and both adapters replace the selection instead of adding to
     * it.
     */
    private boolean singleSelectionMode = false;

    private SelectedCountListener selectedCountListener;

    /**
     * Must be set before the user presses a row or resetSelection runs, since those paths call the
     * listener without a null check; the key adapter does check.
     */
    public void setSelectedCountListener(SelectedCountListener selectedCountListener) {
        this.selectedCountListener = selectedCountListener;
    }

    public void setSingleSelectionMode(boolean isSingleSelection) {
        this.singleSelectionMode = isSingleSelection;
    }

    public void removeSelectedCountListener() {
        this.selectedCountListener = null;
    }

    /**
     * The model must be a SwaggerHubTableModel with a column for every SwaggerHubTableColumns
     * value, because setSettings casts it and looks up columns by those indices.
     */
    public SwaggerHubTable(TableModel tableModel) {
        super(TableCellSize.MEDIUM, tableModel);
        setUI();
        setSettings();
    }

    private void setUI() {
        setColumnsWidths();
        setIntercellSpacing(new Dimension(0, 0));
        SwaggerHubTableHeader tableHeader = new SwaggerHubTableHeader(getColumnModel());
        // Keeps the header's computed width but takes the height from the medium cell size,
        // matching the size passed to super.
        tableHeader.setPreferredSize(new Dimension(tableHeader.getPreferredSize().width,
                TableCellSize.MEDIUM.getSizeStyleConfig().header()));
        // Reordering stays off because renderers and listeners map view column indices straight to
        // SwaggerHubTableColumns; a moved column would get another column's rendering and sort
        // handling.
        tableHeader.setReorderingAllowed(false);
        setTableHeader(tableHeader);
    }

    private void setSettings() {
        final SwaggerHubTableRenderer tableRenderer = new SwaggerHubTableRenderer();
        final int versionColumnIndex = VERSION_COLUMN.getIndex();
        // All columns except version share one renderer instance; the loop bound assumes the
        // enum's value count equals the column count.
        for (int index = 0; index < SwaggerHubTableColumns.values().length; index++) {
            if (index != versionColumnIndex) {
                getColumnModel().getColumn(index).setCellRenderer(tableRenderer);
            }
        }
        // The version column gets its own renderer and editor, and the editor also becomes the
        // interface listener that release clears.
        final SwaggerVersionCellRenderer renderer = new SwaggerVersionCellRenderer((SwaggerHubTableModel) getModel());
        final SwaggerVersionCellEditor editor = new SwaggerVersionCellEditor();
        getColumnModel().getColumn(versionColumnIndex).setCellRenderer(renderer);
        getColumnModel().getColumn(versionColumnIndex).setCellEditor(editor);

        tableMouseListener = new SwaggerTableMouseAdapter();
        tableMouseMotionAdapter = new SwaggerTableMouseMotionAdapter();
        addMouseMotionListener(tableMouseMotionAdapter);
        addMouseListener(tableMouseListener);
        setInterfaceListener(editor);
        // Replacing the selection model changes what clicks and keyboard moves do to the
        // selection; see SwaggerHubTableListSelectionModel.
        setSelectionModel(new SwaggerHubTableListSelectionModel());
        tableKeyAdapter = new SwaggerTableKeyAdapter();
        addKeyListener(tableKeyAdapter);
    }

    /**
     * The version column keeps its default preferred width; only the other four columns get widths
     * from the style constants.
     */
    private void setColumnsWidths() {
        final TableColumnModel columnModel = getColumnModel();
        columnModel.getColumn(NAME_COLUMN.getIndex()).setPreferredWidth(NAME_COLUMN_PREFERRED_WIDTH);
        columnModel.getColumn(OWNER_COLUMN.getIndex()).setPreferredWidth(OWNER_COLUMN_PREFERRED_WIDTH);
        columnModel.getColumn(SPEC_COLUMN.getIndex()).setPreferredWidth(SPEC_COLUMN_WIDTH);
        columnModel.getColumn(UPDATED_COLUMN.getIndex()).setPreferredWidth(UPDATED_COLUMN_PREFERRED_WIDTH);
    }

    /**
     * Compares every visible row with every remembered entry, so the cost is rows times
     * selections, and requests selection of each matching row. The request passes through
     * setRowSelectionInterval and the custom model as a one-row request, and it is dropped while a
     * drag is in progress.
     */
    public void updateSelectionInfo() {
        SwaggerHubTableModel model = (SwaggerHubTableModel) getModel();
        List<SwaggerApiDescriptionEntry> allVisibleEntries = model.getTableData();
        for (int i = 0; i < allVisibleEntries.size(); i++) {
            for (SwaggerApiDescriptionEntry selectedEntry : selectedAPIs) {
                if (allVisibleEntries.get(i).compareEntry(selectedEntry)) {
                    setRowSelectionInterval(i, i);
                }
            }
        }
    }

    /**
     * Clears both the row selection and the remembered entries, then reports a count of zero.
     */
    public void resetSelection() {
        clearSelection();
        selectedAPIs.clear();
        selectedCountListener.selectedCountChanged(0);
    }

    public SortState getCurrentSortState() {
        return this.currentSortState;
    }

    /**
     * Only one sorting listener is kept, and a second call replaces the first. It must be set
     * before the header is clicked or gets a key press, because onSort is called without a null
     * check.
     */
    public void addSortingListener(SwaggerHubSortingListener sortingListener) {
        this.sortingListener = sortingListener;
    }

    /**
     * Returns the live internal list, not a copy, so callers see later changes, and any edits they
     * make change what the table treats as selected.
     */
    public List<SwaggerApiDescriptionEntry> getSelectedApis() {
        return this.selectedAPIs;
    }

    private void setInterfaceListener(SwaggerHubTableInterfaceListener listener) {
        this.interfaceListener = listener;
    }

    /**
     * Clicks and keyboard moves on the version column never change the row selection, leaving that
     * column to its editor. While a drag is in progress the request is dropped.
     */
    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        if (columnIndex == VERSION_COLUMN.getIndex()) {
            return;
        }
        if (!isMouseDragging) {
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }
    }

    public int getHoveredRowIndex() {
        return this.hoveredRowIndex;
    }

    /**
     * Equal bounds are a one-row request that toggles that row; unequal bounds, as from
     * shift-extended selection, add the range. For example, with row 3 selected, a request for
     * 3..3 deselects it, and 5..5 adds row 5 beside row 3, or replaces it in single selection
     * mode.
     */
    private class SwaggerHubTableListSelectionModel extends DefaultListSelectionModel {
        @Override
        public void setSelectionInterval(int index0, int index1) {
            if (index0 != index1) {
                applySelectionInterval(index0, index1);
                return;
            }
            if (super.isSelectedIndex(index0)) {
                super.removeSelectionInterval(index0, index0);
            } else {
                applySelectionInterval(index0, index0);
            }
        }

        /**
         * In single selection mode only index1 is kept, which JTable passes as the lead row when
         * extending; otherwise the range joins the existing selection instead of replacing it.
         */
        private void applySelectionInterval(int index0, int index1) {
            if (singleSelectionMode) {
                super.setSelectionInterval(index1, index1);
            } else {
                super.addSelectionInterval(index0, index1);
            }
        }
    }

    /**
     * Press, release and click events always clear the drag flag, because AWT routes MOUSE_DRAGGED
     * through processMouseMotionEvent instead. The flag is set before super, so listeners see the
     * current state.
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        isMouseDragging = e.getID() == MouseEvent.MOUSE_DRAGGED;
        super.processMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        // A drag sets the flag and a plain move clears it, before any motion listener runs.
        isMouseDragging = e.getID() == MouseEvent.MOUSE_DRAGGED;
        super.processMouseMotionEvent(e);
    }

    @Override
    public void setRowSelectionInterval(int index0, int index1) {
        // Gated on the same flag, which covers updateSelectionInfo as well as JTable's own
        // callers.
        if (!isMouseDragging) {
            super.setRowSelectionInterval(index0, index1);
        }
    }

    /**
     * One instance draws every non-version cell, so state left from the previous cell must be
     * cleared before each one.
     */
    private static class SwaggerHubTableRenderer extends DefaultTableCellRenderer {
        private void resetUI() {
            setIcon(null);
            setHorizontalAlignment(SwingConstants.LEFT);
        }

        /**
         * Draws a bottom line under every cell and a right divider on all but the last column; for
         * example, with totalColumns 5, column 4 gets a right width of 0 and columns 0 to 3 get
         * BORDER_THICKNESS.
         */
        private Border createDataCellBorder(int column, int totalColumns) {
            boolean isLastColumn = (column == totalColumns - 1);
            int right = isLastColumn ? 0 : BORDER_THICKNESS;

            return BorderFactory.createMatteBorder(0, 0, BORDER_THICKNESS, right, HEADER_BORDER_COLOR);
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            // updateUI sets this renderer's stored foreground and background back to null, so
            // colours set for the previous cell do not carry over, and it also picks up
            // look-and-feel changes.
            updateUI();

            resetUI();

            // The table's default Object renderer is asked only for the background it would use
            // for this row and selection state, so these cells match the base table's colours.
            final TableCellRenderer sbRenderer = table.getDefaultRenderer(Object.class);
            final Component sbStyled = sbRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            final Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (component instanceof JLabel label) {
                label.setBackground(sbStyled.getBackground());
                // Foreground and font come from fixed UIManager keys, whatever the selection
                // state.
                label.setForeground(UIManager.getColor("Label.bodyTextRegular.2"));
                label.setFont(UIManager.getFont("Label.b2.regular.font"));

                final Border cellBorder = createDataCellBorder(column, table.getColumnCount());
                final Border paddingBorder = BorderFactory.createEmptyBorder(0, HORIZONTAL_PADDING, 0, HORIZONTAL_PADDING);
                label.setBorder(BorderFactory.createCompoundBorder(cellBorder, paddingBorder));

                final SwaggerHubTableColumns currentColumn = SwaggerHubTableColumns.of(column);
                if (currentColumn != NAME_COLUMN) {
                    return component;
                }
                label.setHorizontalAlignment(SwingConstants.LEFT);
            }
            return component;
        }
    }

    private class SwaggerTableMouseMotionAdapter extends MouseMotionAdapter {
        @Override
        public void mouseMoved(MouseEvent e) {
            // The hover index is left unchanged while a cell is being edited.
            if (isEditing()) {
                return;
            }
            final Point point = e.getPoint();
            hoveredRowIndex = rowAtPoint(point);
            // The whole table repaints because both the old and the new hovered row need
            // redrawing.
            repaint();
        }
    }

    private class SwaggerTableMouseAdapter extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            // Right-button presses leave both selections untouched.
            if (e.getButton() == MouseEvent.BUTTON3) {
                return;
            }
            if (isEditing()) {
                // A press while an editor is open clears the hover index; this branch does not
                // repaint by itself.
                hoveredRowIndex = -1;
            }
            final int eventPressedColumn = columnAtPoint(e.getPoint());
            // Presses on the version column are left to its editor, and changeSelection also
            // ignores that column, so neither selection changes.
            if (eventPressedColumn != VERSION_COLUMN.getIndex()) {
                final int eventSelectedRow = rowAtPoint(e.getPoint());
                final SwaggerHubTableModel model = (SwaggerHubTableModel) getModel();
                SwaggerApiDescriptionEntry entry = model.getTableRowData(eventSelectedRow);
                final int initialApisSize = selectedAPIs.size();
                // Removes every matching entry, walking backwards so removals do not shift the
                // indices still to be visited.
                for (int i = initialApisSize - 1; i >= 0; i--) {
                    if (selectedAPIs.get(i).compareEntry(entry)) {
                        selectedAPIs.remove(i);
                    }
                }
                // If nothing was removed, the entry was not selected, so it is added, which makes
                // each press a toggle. For example, with A and B remembered, pressing B's row
                // leaves [A]; pressing C's row gives [A, C], or in single mode [C] after
                // resetSelection empties the list and updateSelectionInfo matches C's row again.
                if (initialApisSize == selectedAPIs.size()) {
                    if (singleSelectionMode) {
                        resetSelection();
                        selectedAPIs.add(entry);
                        updateSelectionInfo();
                    } else {
                        selectedAPIs.add(entry);
                    }
                }
                // In single mode the listener first receives the zero from resetSelection, then
                // this count.
                selectedCountListener.selectedCountChanged(selectedAPIs.size());
                return;
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Leaving the table clears the hover highlight.
            hoveredRowIndex = NOT_HOVERED_ROW_INDEX;
            repaint();
        }
    }

    /**
     * Rebuilds the remembered entries from the row selection after every key release, so keyboard
     * changes such as arrow moves or select-all are picked up. Entries remembered for rows that
     * are not selected at that moment are dropped.
     */
    private class SwaggerTableKeyAdapter extends KeyAdapter {
        @Override
        public void keyReleased(KeyEvent e) {
            final SwaggerHubTableModel model = (SwaggerHubTableModel) getModel();

            if (!singleSelectionMode) {
                int[] selectedRows = getSelectedRows();
                selectedAPIs.clear();
                for (int row : selectedRows) {
                    SwaggerApiDescriptionEntry entry = model.getTableRowData(row);
                    selectedAPIs.add(entry);
                }
            } else {
                // Single selection mode uses the lead row and keeps the old list when there is
                // none (lead -1).
                int row = getSelectionModel().getLeadSelectionIndex();
                if (row >= 0) {
                    SwaggerApiDescriptionEntry entry = model.getTableRowData(row);
                    selectedAPIs.clear();
                    selectedAPIs.add(entry);
                }
            }

            // Unlike the mouse path, this one allows the listener to be unset.
            if (selectedCountListener != null) {
                selectedCountListener.selectedCountChanged(selectedAPIs.size());
            }
        }
    }

    /**
     * An inner class, so its listeners and renderer read and write the table's hover, focus and
     * sort fields directly.
     */
    public class SwaggerHubTableHeader extends JTableHeader {
        public SwaggerHubTableHeader(TableColumnModel tableColumnModel) {
            super(tableColumnModel);
            init();
        }

        private void init() {
            setDefaultRenderer(this.new SwaggerHubHeaderRenderer());
            // Focusable so keyboard users can reach the header and sort with a key.
            setFocusable(true);
            setRequestFocusEnabled(true);

            swaggerTableHeaderMouseListener = new SwaggerTableHeaderMouseListener();
            addMouseListener(swaggerTableHeaderMouseListener);

            swaggerTableHeaderMouseMotionListener = new SwaggerTableHeaderMouseMotionListener();
            addMouseMotionListener(swaggerTableHeaderMouseMotionListener);

            // Header focus is shown on the name column: gaining focus marks it focused and hovered
            // so the renderer draws the focus border and hover colours, and losing focus clears
            // both.
            addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    hoveredHeaderColumn = -1;
                    nameHeaderFocused = false;
                    repaint();
                }

                @Override
                public void focusGained(FocusEvent e) {
                    // Clears the header's own border before the focused name cell repaints with
                    // its line border.
                    setBorder(BorderFactory.createEmptyBorder());
                    nameHeaderFocused = true;
                    hoveredHeaderColumn = NAME_COLUMN.getIndex();
                    repaint();
                }
            });

            // Every key press while the header has focus flips the sort, whatever the key, and
            // tells the sorting listener.
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    currentSortState = currentSortState == SortState.ASC ? SortState.DESC : SortState.ASC;
                    sortingListener.onSort();
                }
            });
        }

        /**
         * The header's columnAtPoint returns -1 past the last column, which then counts as no
         * hovered column.
         */
        private int getColumnAtPoint(MouseEvent e) {
            return columnAtPoint(e.getPoint());
        }

        /**
         * One instance draws every header cell, so resetStyle clears the icon and text position
         * left by the name cell before any other cell is drawn.
         */
        private class SwaggerHubHeaderRenderer extends DefaultTableCellRenderer {
            /**
             * Static, so the colours and font are read from UIManager once, when the class is
             * initialised.
             */
            private static final Color HEADER_FONT_COLOR = UIManager.getColor("TableHeader.foreground");
            private static final Color HOVERED_HEADER_FONT_COLOR = UIManager.getColor("TableHeader.hoverForeground");
            private static final Color HEADER_BACKGROUND_COLOR = UIManager.getColor("TableHeader.background");
            private static final Color HEADER_HOVER_BACKGROUND_COLOR = UIManager.getColor("TableHeader.hoverBackground");
            private static final Font HEADER_FONT = UIManager.getFont("Label.b2.font");

            SwaggerHubHeaderRenderer() {
                setStyle();
            }

            private void setStyle() {
                setBackground(HEADER_BACKGROUND_COLOR);
                setForeground(HEADER_FONT_COLOR);
                setFont(HEADER_FONT);
            }

            private void resetStyle() {
                setIcon(null);
                setHorizontalTextPosition(SwingConstants.TRAILING);
            }

            /**
             * Sorted states always show their direction icon. Only the unsorted state reacts to
             * hover, and that includes header focus, because focusGained marks the name column as
             * hovered.
             */
            private Icon getCurrentStateIcon() {
                final boolean nameHovered = hoveredHeaderColumn == NAME_COLUMN.getIndex();
                Icon icon = switch (currentSortState) {
                    case ASC -> SORT_ASC_ICON;
                    case DESC -> SORT_DESC_ICON;
                    case UNSORTED -> nameHovered ? SORT_HOVERED_ICON : SORT_DEFAULT_ICON;
                };
                return icon;
            }

            /**
             * Same rule as the data cells, but the column count comes from the header's own column
             * model.
             */
            private Border createHeaderCellBorder(int column) {
                boolean isLastColumn =
                        (column == SwaggerHubTableHeader.this.getColumnModel().getColumnCount() - 1);
                int right = isLastColumn ? 0 : SwaggerHubTable.BORDER_THICKNESS;

                return BorderFactory.createMatteBorder(0, 0, SwaggerHubTable.BORDER_THICKNESS, right, HEADER_BORDER_COLOR);
            }

            /**
             * Both branches set colours because one renderer draws every header cell; without the
             * else branch, hover colours would stay on the next cell drawn.
             */
            private void applyHoverStyle(Component comp, int column) {
                boolean isHovered = (column == hoveredHeaderColumn);
                if (isHovered) {
                    comp.setBackground(HEADER_HOVER_BACKGROUND_COLOR);
                    comp.setForeground(HOVERED_HEADER_FONT_COLOR);
                } else {
                    comp.setBackground(HEADER_BACKGROUND_COLOR);
                    comp.setForeground(HEADER_FONT_COLOR);
                }
            }

            @Override
            public Component getTableCellRendererComponent(
                    JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int column) {
                resetStyle();

                Border outsideBorder = createHeaderCellBorder(column);
                Border paddingBorder = BorderFactory.createEmptyBorder(
                        0,
                        SwaggerHubTable.HORIZONTAL_PADDING,
                        0,
                        SwaggerHubTable.HORIZONTAL_PADDING
                );

                SwaggerHubTableColumns currentColumn = SwaggerHubTableColumns.of(column);

                if (currentColumn == NAME_COLUMN) {
                    JLabel nameLabel = (JLabel) super.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, column);

                    // Puts the text to the left of the sort icon.
                    nameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
                    nameLabel.setIcon(getCurrentStateIcon());
                    // The cast assumes the name column's header value is a String.
                    nameLabel.setText((String) value);
                    nameLabel.setFocusable(true);
                    nameLabel.setFocusTraversalKeysEnabled(true);
                    nameLabel.getAccessibleContext().setAccessibleName(nameLabel.getText());
                    nameLabel.setFont(HEADER_FONT);
                    applyHoverStyle(nameLabel, column);

                    // When focused, the name cell gets a line on all four sides instead of the
                    // bottom and right lines the other cells use.
                    if (nameHeaderFocused) {
                        nameLabel.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createLineBorder(SwaggerHubTable.HEADER_BORDER_COLOR, SwaggerHubTable.BORDER_THICKNESS),
                                BorderFactory.createEmptyBorder(0, HORIZONTAL_PADDING, 0, HORIZONTAL_PADDING)
                        ));
                    } else {
                        nameLabel.setBorder(BorderFactory.createCompoundBorder(outsideBorder, paddingBorder));
                    }

                    return nameLabel;
                } else {
                    Component comp = super.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, column);

                    comp.setFont(HEADER_FONT);
                    applyHoverStyle(comp, column);

                    // DefaultTableCellRenderer returns itself, a JLabel, so the check only guards
                    // the cast.
                    if (comp instanceof JLabel label) {
                        label.setBorder(BorderFactory.createCompoundBorder(outsideBorder, paddingBorder));
                    }
                    return comp;
                }
            }
        }

        /**
         * Only plain motion updates the hovered header column; drags are ignored.
         */
        private class SwaggerTableHeaderMouseMotionListener implements MouseMotionListener {

            @Override
            public void mouseDragged(MouseEvent e) {
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                // repaint resolves to the header, the nearest enclosing component, so only the
                // header is redrawn.
                hoveredHeaderColumn = getColumnAtPoint(e);
                repaint();
            }
        }

        private class SwaggerTableHeaderMouseListener implements MouseListener {

            @Override
            public void mouseClicked(MouseEvent e) {
                // columnAtPoint here is the header's method, so only clicks on the name column's
                // header sort.
                if (columnAtPoint(e.getPoint()) != NAME_COLUMN.getIndex()) {
                    return;
                }
                changeCurrentSortState(e);
                repaint();
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                hoveredHeaderColumn = getColumnAtPoint(e);
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Leaving the header clears the hover but keeps nameHeaderFocused, which only
                // focusLost resets.
                hoveredHeaderColumn = -1;
                repaint();
            }

            /**
             * Repeats the name-column check; ASC becomes DESC and any other state becomes ASC
             * before the listener is told.
             */
            private void changeCurrentSortState(MouseEvent e) {
                int column = columnAtPoint(e.getPoint());
                if (column == NAME_COLUMN.getIndex()) {
                    currentSortState = currentSortState == SortState.ASC ? SortState.DESC : SortState.ASC;
                    sortingListener.onSort();
                }
            }
        }
    }

    /**
     * Removes the listeners held in fields from the header and the table, then drops the interface
     * and count listener references.
     */
    @Override
    public void release() {
        if (swaggerTableHeaderMouseListener != null) {
            getTableHeader().removeMouseListener(swaggerTableHeaderMouseListener);
        }
        if (swaggerTableHeaderMouseMotionListener != null) {
            getTableHeader().removeMouseMotionListener(swaggerTableHeaderMouseMotionListener);
        }
        if (tableMouseListener != null) {
            removeMouseListener(tableMouseListener);
        }
        if (tableMouseMotionAdapter != null) {
            removeMouseMotionListener(tableMouseMotionAdapter);
        }
        if (tableKeyAdapter != null) {
            removeKeyListener(tableKeyAdapter);
        }
        // Only the reference is cleared; the version editor stays installed on its column.
        if (interfaceListener != null) {
            setInterfaceListener(null);
        }
        removeSelectedCountListener();
    }
}
