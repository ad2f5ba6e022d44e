/*
 * Supplies data-source rows from an editable in-memory grid whose columns follow the properties of
 * the owning data-source container, for both test-case and mock runs. The grid model keeps one
 * list of strings per row. In the checked variant, which the constructor always installs, it also
 * keeps a parallel list of Boolean flags shown as an extra first column. prepare resets a row
 * cursor, isExhausted skips rows whose flag is off, and next returns the current row as a
 * property-name map and advances. Property-listener callbacks keep the grid columns in step with
 * added, removed, renamed and moved properties, and the lazily built Swing component edits the
 * same model. Property expansions found in cells are tracked with their row and column, so edits
 * and row or column changes keep them pointing at the right cell.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.StringListConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.MutablePropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.MultiOperationTestPropertyListener;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.formdev.flatlaf.util.UIScale;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCell;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCellFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

/**
 * Implements the test-case and mock data-source entry points on one shared cursor, so a prepare
 * from either kind of runner restarts the same row position.
 */
public class GridDataSource extends AbstractDataSource implements MultiOperationTestPropertyListener, MockDataSource {
    private static final MessageSupport MESSAGES = MessageSupport.getMessages(GridDataSource.class);
    public static final String TYPE = "Grid";

    private static final boolean WITH_CHECKING = true;

    /**
     * Configuration element names: row holds one serialized string list per grid row, check holds
     * the serialized list of row flags, and the third stores the plain-text switch.
     */
    private static final String ROW = "row";
    private static final String CHECK = "check";
    private static final String RECOGNIZE_AS_PLAIN_TEXT_ELEMENT = "recognizeAsPlainText";

    /**
     * Action-map keys for the Tab and Shift-Tab bindings that getComponent installs on the table.
     */
    public static final String TRAVERSE_FOCUS = "traverseFocus";
    public static final String TRAVERSE_FOCUS_BACKWARD = "traverseFocusBackward";
    private JPanel panel;
    private SBXTable table;
    private GridTableModel gridModel;
    /**
     * Index of the next data row that next will return; prepare resets it to zero and isExhausted
     * advances it past unchecked rows.
     */
    private int currentRow;
    private SBLabel label;
    private JComboBox sourceBox;
    /**
     * When true, next returns cell text unchanged; when false it runs property expansion on each
     * value first. The value is stored in configuration and toggled by the toolbar checkbox.
     */
    private boolean recognizeAsPlainText = true;
    /**
     * Read only when the toolbar is built, which happens once per instance, so it must be set
     * before getComponent is first called.
     */
    private boolean shouldAddRecognizeAsPlainTextCheckbox = true;
    /**
     * Cell border width taken from the look-and-feel and scaled for the current display; used with
     * the colour below for the check column's right and bottom edges.
     */
    public static final int BORDER_THICKNESS = UIScale.scale(UIManager.getInt("Table.borderThickness"));
    public static final Color HEADER_BORDER_COLOR = UIManager.getColor("Table.borderColor");

    public GridDataSource() {
        super("Grid", "Creates properties from an internal Grid");

        // The grid model is always the checked variant, so column 0 is the row flag;
        // isCheckedExhausted relies on this when it casts that column to Boolean.
        gridModel = new CheckedGridTableModel();
    }

    @Override
    public JComponent getPreparedProperties() {
        return null;
    }

    /**
     * Nothing to fetch, because the grid rows already live in memory, which is also why isLoaded
     * always reports true.
     */
    @Override
    public void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) {
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    public GridTableModel getGridModel() {
        return gridModel;
    }

    /**
     * Synchronized with isExhausted and next because all three read or move currentRow.
     */
    @Override
    public synchronized void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties)
            throws Exception {

        internalPrepare();
    }

    private void internalPrepare() {
        currentRow = 0;
    }

    @Override
    public synchronized boolean isExhausted() {
        return isCheckedExhausted();
    }

    /**
     * getRowCount includes the trailing empty entry row, so subtracting one compares against the
     * number of real data rows. With 3 rows the table reports 4, and the cursor counts as
     * exhausted once it reaches 3.
     */
    private boolean isUncheckedExhausted() {
        if (currentRow >= gridModel.getRowCount() - 1) {
            return true;
        }
        return false;
    }

    /**
     * Advances currentRow past rows whose flag in column 0 is false and stops at the first flagged
     * row. Example: with flags [true, false, true] and the cursor at 1, the cursor moves to 2 and
     * the method returns false; at 3 it returns true. Because it moves the cursor, calling it is
     * not read-only.
     */
    private boolean isCheckedExhausted() {
        while (!isUncheckedExhausted()) {
            Boolean checked = (Boolean) gridModel.getValueAt(currentRow, 0);
            if (checked) {
                return false;
            }
            currentRow++;
        }
        return true;
    }

    @Override
    public synchronized StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context,
                                               List<String> properties) throws Exception {
        return internalNext(properties, context);
    }

    /**
     * Returns null once no flagged row remains. Otherwise property c is read from data column c of
     * the current row through getPropertyAt, which in the checked model bypasses the flag-column
     * offset, so the order of properties must match the grid's data column order. Cells past the
     * end of a short row come back as empty strings. A null property list still consumes the row.
     */
    private StringToStringMap internalNext(List<String> properties, PropertyExpansionContext context) {
        if (isExhausted()) {
            return null;
        }

        StringToStringMap result = new StringToStringMap();
        if (properties != null) {
            for (int c = 0; c < properties.size(); c++) {
                String value;
                // With plain text off, the cell is expanded against the run context, so
                // expressions inside the value are resolved anew at each call.
                if (recognizeAsPlainText) {
                    value = gridModel.getPropertyAt(currentRow, c);
                } else {
                    value = PropertyExpander.expandProperties(context, gridModel.getPropertyAt(currentRow, c));
                }
                result.put(properties.get(c), value);
            }
        }

        // The cursor moves only after a row was returned; the next isExhausted call then skips any
        // following unchecked rows.
        currentRow++;

        return result;
    }

    /**
     * Mock runs share the same cursor, so preparing for a mock restarts iteration for test runs as
     * well.
     */
    @Override
    public void prepare(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception {
        internalPrepare();
    }

    @Override
    public void load(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception {
    }

    @Override
    public StringToStringMap next(MockRunner mockRunner, MockRunContext context, List<String> properties)
            throws Exception {
        return internalNext(properties, context);
    }

    @Override
    public void finish(MockRunner testRunner, MockRunContext mockRunContext) {

    }

    /**
     * Builds the editor panel on the first call and returns the cached one afterwards. Toolbar
     * options and the focus reference set through setShouldAddRecognizeAsPlainTextCheckbox
     * therefore only take effect if set before that first call. It also registers this data source
     * as a property listener on the container, which release later removes.
     */
    @Override
    public JComponent getComponent() {
        if (panel == null) {
            panel = new SBPanel(new BorderLayout());
            table = JTableFactory.getInstance().makeJXTable(gridModel);
            SBTextCell textCell = SBTextCellFactory.createTextCell().build();

            DefaultCellEditor cellEditor = new DefaultCellEditor(textCell);
            // The text cell gets a menu entry for inserting property references taken from the
            // container's model item.
            PropertyExpansionUI.addGetDataMenuItem(textCell, getDataSourceContainer().getModelItem());

            table.setDefaultEditor(String.class, cellEditor);

            // Raises the row height to the editor's preferred height so the text editor is not
            // clipped; a taller look-and-feel row height is kept.
            int targetHeight = textCell.getPreferredSize().height;

            if (table.getRowHeight() < targetHeight) {
                table.setRowHeight(targetHeight);
            }

            table.setColumnControlVisible(true);
            table.setSortable(false);
            table.setHorizontalScrollEnabled(true);
            table.setColumnSelectionAllowed(true);

            // Shows the zero-based selected row in the toolbar label; the label is created by
            // buildToolbar later in this method, before any selection can occur.
            table.getSelectionModel().addListSelectionListener(
                    e -> label.setText("Row " + table.getSelectedRow()));

            // Constructed for its effect on the table; the instance is not kept.
            new ExcelAdapter(table);

            setCheckBoxColumnRenderer();

            // Enter anywhere inside the table toggles the selected cell only when it is in a
            // Boolean column; in any other column the action does nothing. It starts an editor if
            // needed and clicks the editor's checkbox, or, if the editor is not a checkbox, writes
            // the negated value straight into the table.
            table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "checkboxcell");
            table.getActionMap().put("checkboxcell", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int row = table.getSelectedRow();
                    int column = table.getSelectedColumn();
                    if (row < 0 || column < 0) {
                        return;
                    }
                    if (table.getColumnClass(column) != Boolean.class) {
                        return;
                    }
                    if (!table.isEditing()) {
                        table.editCellAt(row, column);
                    }
                    Component c = table.getEditorComponent();
                    if (c instanceof JCheckBox) {
                        JCheckBox checkBox = (JCheckBox) c;
                        checkBox.requestFocusInWindow();
                        checkBox.doClick();
                        checkBox.requestFocusInWindow();
                    } else {
                        // Treats any value that is not TRUE, including null, as false, so the cell
                        // becomes true.
                        boolean v = !Boolean.TRUE.equals(table.getValueAt(row, column));
                        table.setValueAt(v, row, column);
                    }
                }
            });

            table.getAccessibleContext().setAccessibleName("Grid table");
            table.setAutoStartEditOnKeyStroke(true);

            table.setFocusTraversalKeysEnabled(true);
            table.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());

            // Tab moves down one row to the first column instead of across cells. On the last row,
            // which is the empty entry row, focus leaves the table for the next component.
            table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("TAB"), TRAVERSE_FOCUS);
            table.getActionMap().put(TRAVERSE_FOCUS, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int selectedRow = table.getSelectedRow();
                    int rowTotalCount = table.getRowCount();
                    if (selectedRow == rowTotalCount - 1) {
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
                    } else {
                        table.changeSelection(selectedRow + 1, 0, false, false);
                    }
                }
            });

            // Shift-Tab moves up one row; on the first row, focus goes to the component that
            // follows sourceBox in focus-traversal order.
            table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("shift TAB"), TRAVERSE_FOCUS_BACKWARD);
            table.getActionMap().put(TRAVERSE_FOCUS_BACKWARD, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int selectedRow = table.getSelectedRow();
                    if (selectedRow == 0) {
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(sourceBox);
                    } else {
                        table.changeSelection(selectedRow - 1, 0, false, false);
                    }
                }
            });

            // Announces the one-based row to assistive technology, adding the checkbox state when
            // the flag column is selected; a selection with no row or column sends nothing.
            table.getSelectionModel().addListSelectionListener(e -> {
                int row = table.getSelectedRow();
                int col = table.getSelectedColumn();
                if (row >= 0 && col == 0) {
                    Boolean checked = (Boolean) table.getValueAt(row, 0);
                    row++;
                    String state = "Row " + row + " checkbox " + (checked ? "checked" : "unchecked") + " of grid";
                    fireAccessibleNameChange(state);
                } else if (row >= 0 && col > 0) {
                    row++;
                    String state = "Row " + row + " of grid";
                    fireAccessibleNameChange(state);
                }
            });
            setFixedSizeForCheckColumn();
            panel.add(new CommonJScrollPane(table), BorderLayout.CENTER);
            panel.add(buildToolbar(), BorderLayout.SOUTH);

            // Keeps the grid columns in step with later property changes; release removes this
            // listener.
            getDataSourceContainer().addTestPropertyListener(this);
        }

        return panel;
    }

    /**
     * Sets the accessible name and fires the matching change event so screen readers pick up the
     * new text.
     */
    private void fireAccessibleNameChange(String state) {
        table.getAccessibleContext().setAccessibleName(state);
        table.getAccessibleContext().firePropertyChange(AccessibleContext.ACCESSIBLE_NAME_PROPERTY, null, state);
    }

    /**
     * Replaces column 0's renderer with a checkbox on a panel coloured for selection and bordered
     * on the right and bottom. It does nothing while the table has no columns. It is re-run on
     * every column addition because a structure change rebuilds the table columns and drops custom
     * renderers.
     */
    private void setCheckBoxColumnRenderer() {
        if (table.getColumnModel().getColumnCount() > 0) {
            table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
                private final JCheckBox checkBox = ButtonFactory.createCheckBox();
                private final JPanel checkBoxPanel = new SBPanel(new BorderLayout());

                {
                    checkBoxPanel.add(checkBox, BorderLayout.CENTER);
                    checkBoxPanel.setOpaque(false);
                }

                @Override
                public Component getTableCellRendererComponent(JTable table,
                                                               Object value, boolean isSelected, boolean hasFocus,
                                                               int row, int column) {
                    // Assumes column 0 holds Booleans, which the checked model guarantees for
                    // every row including the entry row.
                    checkBox.setSelected((Boolean) value);
                    checkBoxPanel.setOpaque(true);
                    if (isSelected) {
                        checkBoxPanel.setBackground(table.getSelectionBackground());
                    } else {
                        checkBoxPanel.setBackground(table.getBackground());
                    }
                    // The Enter binding is registered again on each render, on the one checkbox
                    // this renderer reuses for every cell.
                    InputMap im = checkBox.getInputMap(JComponent.WHEN_FOCUSED);
                    ActionMap am = checkBox.getActionMap();
                    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "press-enter");
                    am.put("press-enter", new AbstractAction() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            checkBox.doClick();
                            checkBox.requestFocusInWindow();
                        }
                    });
                    checkBoxPanel.add(checkBox, BorderLayout.CENTER);
                    checkBoxPanel.setBorder(BorderFactory.createMatteBorder(0, 0, BORDER_THICKNESS, BORDER_THICKNESS, HEADER_BORDER_COLOR));
                    return checkBoxPanel;
                }
            });
        }
    }

    /**
     * Caps the flag column at 30 pixels now and again after every column addition, since a table
     * structure change recreates the columns with default widths. The captured column model is the
     * table's own model object, which stays the same across rebuilds.
     */
    private void setFixedSizeForCheckColumn() {
        TableColumnModel colModel = table.getColumnModel();
        if (colModel.getColumnCount() > 0) {
            colModel.getColumn(0).setMaxWidth(30);
        }
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
                // Column 0 is the first column added after a rebuild, so it already exists when
                // this runs.
                colModel.getColumn(0).setMaxWidth(30);
                setCheckBoxColumnRenderer();
                table.getAccessibleContext().setAccessibleDescription(
                        MESSAGES.get("GridDataSource.PropertiesTable.Checkbox.AdditionInstructions"));
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });
        // Space or Enter on the empty last row announces the row as clicked, with a description
        // counting the row that editing it would create; any other key clears the description.
        // Example: 3 data rows give 4 table rows, so row 3 becomes "Last row 4" and the count
        // becomes 5.
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int row = table.getSelectedRow();
                int rowcount = table.getRowCount();
                if (row == rowcount - 1 && (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER)) {
                    rowcount++;
                    row++;
                    String state = "Last row " + row + " clicked of grid";
                    fireAccessibleNameChange(state);
                    table.getAccessibleContext().setAccessibleDescription(
                        String.format((MESSAGES.get("GridDataSource.PropertiesTable.Checkbox.AdditionInstructionsCounter")), rowcount));
                } else {
                    table.getAccessibleContext().setAccessibleDescription("");
                }


            }
        });
    }

    /**
     * MigLayout wraps after ten components. The optional plain-text checkbox writes
     * recognizeAsPlainText directly on each change, so a run started afterwards sees the new mode.
     * The label at the end is the one updated by the selection listener.
     */
    private Component buildToolbar() {
        JPanel toolbar = new SBPanel(new MigLayout("wrap 10", "0[]8", "4[]0"));
        toolbar.add(SBButtonBuilder.createSecondaryButton().setAction(new DeleteRowAction()).build());
        toolbar.add(SBButtonBuilder.createSecondaryButton().setAction(new InsertRowsAction()).build());
        toolbar.add(SBButtonBuilder.createSecondaryButton().setAction(new ClearCellsAction()).build());
        toolbar.add(SBButtonBuilder.createSecondaryButton().setAction(new FillDownAction()).build());
        toolbar.add(SBButtonBuilder.createSecondaryButton().setAction(new FillRightAction()).build());
        toolbar.add(SBButtonBuilder.createSecondaryButton().setAction(new SelectAllAction()).build());
        toolbar.add(SBButtonBuilder.createSecondaryButton().setAction(new SelectNoneAction()).build());
        if (shouldAddRecognizeAsPlainTextCheckbox) {
            JCheckBox recognizeAsPlainTextCheckBox = ButtonFactory.createCheckBox(MESSAGES.get(
                    "GridDataSource.Toolbar.RecognizeAsPlainTextCheckBox"), recognizeAsPlainText);
            recognizeAsPlainTextCheckBox.addChangeListener(e -> recognizeAsPlainText = ((JCheckBox) e.getSource()).isSelected());
            toolbar.add(recognizeAsPlainTextCheckBox);
        }
        label = SBLabelFactory.createEmptyTextLabel().build();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setPreferredSize(new Dimension(100, 20));
        toolbar.add(label);
        return toolbar;
    }

    /**
     * Loads grid rows and flags, then the plain-text switch, which defaults to true when the
     * element is absent.
     */
    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        gridModel.load(reader);
        recognizeAsPlainText = reader.readBoolean(RECOGNIZE_AS_PLAIN_TEXT_ELEMENT, true);
    }

    @Override
    public void loadConfiguration(XmlObjectConfigurationReader reader) {
        load(reader);
    }

    @Override
    public void saveConfiguration(XmlObjectConfigurationBuilder builder) {
        save(builder);
    }

    /**
     * Writes the same elements that load reads: the model's check and row data first, then the
     * plain-text switch.
     */
    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        gridModel.save(builder);
        builder.add(RECOGNIZE_AS_PLAIN_TEXT_ELEMENT, recognizeAsPlainText);
    }

    /**
     * Removes the listener that getComponent added to the container.
     */
    @Override
    public void release() {
        super.release();

        getDataSourceContainer().removeTestPropertyListener(this);
    }

    /**
     * Adds all columns without per-column events and fires one structure change at the end, so the
     * table rebuilds once. The call dispatches to the checked model's override, which inserts the
     * flag column when the first property arrives.
     */
    public void propertiesAdded(List<String> names) {
        for (String name : names) {
            gridModel.addColumn(name, false);
        }

        gridModel.fireTableStructureChanged();
    }

    /**
     * Uses the two-argument removal, which removes each named column's data and name. Unlike the
     * checked model's single-argument removeColumn, it does not drop the flag column when the last
     * property goes. One structure change follows the loop.
     */
    public void propertiesRemoved(List<String> names) {
        for (String name : names) {
            gridModel.removeColumn(name, false);
        }

        gridModel.fireTableStructureChanged();
    }

    /**
     * Must be called before getComponent first runs; sourceBox is the component that Shift-Tab on
     * the first row uses as its focus reference.
     */
    public void setShouldAddRecognizeAsPlainTextCheckbox(boolean shouldAddRecognizeAsPlainTextCheckbox, JComboBox sourceBox) {
        this.shouldAddRecognizeAsPlainTextCheckbox = shouldAddRecognizeAsPlainTextCheckbox;
        this.sourceBox = sourceBox;
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        return gridModel.getPropertyExpansions();
    }

    /**
     * Stores grid text row by row in data, with columns holding display names. The table always
     * shows one more row than data holds, and writing into that extra row appends a real row,
     * which is how new rows are entered.
     */
    public class GridTableModel extends AbstractTableModel {
        protected List<StringList> data = new ArrayList<>();
        protected StringList columns = new StringList();
        /**
         * Every expansion found in a cell, with its data row and column; those coordinates must be
         * adjusted whenever rows or columns are inserted, deleted or moved, as the methods below
         * do.
         */
        private Set<CellPropertyExpansion> propertyExpansions = new HashSet<>();

        @Override
        public int getColumnCount() {
            // The base model counts columns from the container's properties; the checked model
            // overrides this with the size of columns.
            return getDataSourceContainer().getPropertyCount();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        /**
         * Each row becomes one XML string under the row element, in row order.
         */
        public void save(XmlObjectConfigurationBuilder builder) {
            String[] values = new String[data.size()];
            for (int c = 0; c < data.size(); c++) {
                values[c] = data.get(c).toXml();
            }

            builder.add(ROW, values);
        }

        /**
         * Replaces all rows and tracked expansions from configuration. A row whose XML fails to
         * parse is logged and left out. Every cell of a loaded row is scanned for expansions, and
         * refresh then rebuilds the column names from the container and fires a structure change.
         */
        public void load(XmlObjectConfigurationReader reader) {
            data.clear();
            propertyExpansions.clear();
            String[] rows = reader.readStrings(ROW);
            XmlOptions xmlOptions = new XmlOptions();
            for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
                try {
                    StringList rowValues = StringList.fromXml(rows[rowIndex], xmlOptions);
                    data.add(rowValues);
                    for (int columnIndex = 0; columnIndex < rowValues.size(); columnIndex++) {
                        initPropertyExpansionIfNeeded(rowValues.get(columnIndex), rowIndex, columnIndex);
                    }
                } catch (XmlException e) {
                    Logging.logError(e);
                }
            }

            refresh();
        }

        public String getColumnName(int column) {
            return columns.get(column);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            addNewRowIfLast(rowIndex);
            setValueAtInner(value, rowIndex, columnIndex);
        }

        /**
         * Appends a blank row only when rowIndex equals data.size, that is, when the write targets
         * the empty entry row; writes to existing rows change nothing here.
         */
        protected void addNewRowIfLast(int rowIndex) {
            if (rowIndex == data.size()) {
                data.add(initializedDataRow());
                fireTableRowsInserted(data.size() - 1, data.size() - 1);
            }
        }

        /**
         * Pads a short row with empty strings up to columnIndex, stores the value's text, and
         * replaces any expansions recorded for that cell with those found in the new text.
         * Example: writing column 4 of a row holding 2 values grows it to 5 values, with columns 2
         * and 3 empty.
         */
        protected void setValueAtInner(Object value, int rowIndex, int columnIndex) {
            StringList list = data.get(rowIndex);
            while (columnIndex >= list.size()) {
                list.add("");
            }
            list.set(columnIndex, value.toString());
            propertyExpansions.removeIf(
                    propertyExpansion -> propertyExpansion.getRow() == rowIndex && propertyExpansion.getColumn() == columnIndex);
            initPropertyExpansionIfNeeded(value.toString(), rowIndex, columnIndex);
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        /**
         * One extra row for new input, so with no data the table still shows a single empty row.
         */
        public int getRowCount() {
            return data.size() + 1;
        }

        /**
         * Column names always come from the container's ordered property names, so calling this
         * reflects renames and moves.
         */
        public void refresh() {
            columns.clear();
            columns.addAll(getDataSourceContainer().getOrderedPropertyNames());
            fireTableStructureChanged();
        }

        /**
         * Addresses data columns directly; the checked model keeps this addressing by calling the
         * base getValueAt.
         */
        public String getPropertyAt(int rowIndex, int columnIndex) {
            return (String) getValueAt(rowIndex, columnIndex);
        }

        /**
         * Returns an empty string for the entry row and for any cell past the end of a shorter
         * row.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = "";
            if (rowIndex < data.size()) {
                StringList list = data.get(rowIndex);
                if (columnIndex < list.size()) {
                    value = list.get(columnIndex);
                }
            }

            return value;
        }

        /**
         * Expects row indices in ascending order, as JTable.getSelectedRows returns them. Each
         * deletion shifts later rows up by one, so the c-th index is reduced by c. Example: the
         * selection [2, 5] deletes row 2, then row 4, which held the original row 5. Indices that
         * reach the entry row are skipped.
         */
        public void deleteRows(int[] rows) {
            for (int c = 0; c < rows.length; c++) {
                int ix = rows[c] - c;
                if (ix < data.size()) {
                    deleteRow(ix);
                }
            }
        }

        /**
         * Drops expansions recorded in the removed row and moves those in later rows up one, so
         * they keep pointing at the same text.
         */
        protected void deleteRow(int rowIndex) {
            data.remove(rowIndex);
            propertyExpansions.removeIf(propertyExpansion -> propertyExpansion.getRow() == rowIndex );
            propertyExpansions.forEach(propertyExpansion -> {
                int propertyRowIndex = propertyExpansion.getRow();
                if (propertyRowIndex > rowIndex) {
                    propertyExpansion.setRow(propertyRowIndex - 1);
                }
            });
            fireTableRowsDeleted(rowIndex, rowIndex);
        }

        /**
         * Inserts i blank rows at index ix, or appends them when ix is -1, which is what an empty
         * table selection gives; a count of zero or less inserts nothing. All the rows are blank,
         * so inserting repeatedly at the same index gives the intended result.
         */
        public void insertRows(int ix, int i) {
            int cnt = i;
            while (i > 0) {
                insertRow(ix, initializedDataRow());
                i--;
            }
            if (ix == -1) {
                fireTableRowsInserted(data.size() - 1 - cnt, data.size() - 1);
            } else {
                fireTableRowsInserted(ix, ix + cnt);
            }
        }

        /**
         * Expansions at or below the insertion index move down one row; appending leaves them
         * alone because no existing row shifts.
         */
        protected void insertRow(int ix, StringList row) {
            if (ix == -1) {
                data.add(row);
            } else {
                data.add(ix, row);
                propertyExpansions.forEach(propertyExpansion -> {
                    int rowIndex = propertyExpansion.getRow();
                    if (rowIndex >= ix) {
                        propertyExpansion.setRow(rowIndex + 1);
                    }
                });
            }
        }

        /**
         * One empty string for each entry in columns.
         */
        private StringList initializedDataRow() {
            StringList list = new StringList(columns.size());
            for (int i = 0; i < columns.size(); i++) {
                list.add("");
            }
            return list;
        }


        public void addColumn(String name) {
            addColumn(name, true);
        }

        protected void insertDefaultInNewColumn() {
            for (StringList values : data) {
                values.add("");
            }
        }

        public void removeColumn(String name) {
            removeColumn(name, true);
        }

        /**
         * Removes data column ix from every row long enough to have it, discards that column's
         * expansions and shifts expansions to its right one column left.
         */
        protected void removeColumnData(int ix) {
            for (StringList values : data) {
                if (ix < values.size()) {
                    values.remove(ix);
                }
            }
            propertyExpansions.removeIf(propertyExpansion -> propertyExpansion.getColumn() == ix);
            propertyExpansions.forEach(propertyExpansion -> {
                int columnIndex = propertyExpansion.getColumn();
                if (columnIndex > ix) {
                    propertyExpansion.setColumn(columnIndex - 1);
                }
            });
        }

        /**
         * Moves each row's value from oldIndex to newIndex, then renumbers expansions the same
         * way. Example: moving 1 to 3 turns columns 2 and 3 into 1 and 2, and column 1 into 3.
         * Renumbering is skipped when the column does not move.
         */
        public void moveColumn(int oldIndex, int newIndex) {
            for (StringList values : data) {
                values.add(newIndex, values.remove(oldIndex));
            }
            // Collects the moved column's expansions before renumbering, because afterwards a
            // neighbour shifted into oldIndex could not be told apart from them.
            List<CellPropertyExpansion> movedProperties = propertyExpansions.stream()
                    .filter(propertyExpansion -> propertyExpansion.getColumn() == oldIndex)
                    .collect(Collectors.toList());

            if (oldIndex != newIndex) {
                propertyExpansions.forEach(propertyExpansion -> {
                    int columnIndex = propertyExpansion.getColumn();
                    if (oldIndex < newIndex) {
                        if (columnIndex > oldIndex && columnIndex <= newIndex) {
                            propertyExpansion.setColumn(columnIndex - 1);
                        }
                    } else if (oldIndex > newIndex) {
                        if (columnIndex < oldIndex && columnIndex >= newIndex) {
                            propertyExpansion.setColumn(columnIndex + 1);
                        }
                    }
                });
                movedProperties.forEach(propertyExpansion -> propertyExpansion.setColumn(newIndex));
            }
            // Rebuilds the column names in the container's new order and notifies the table.
            refresh();
        }

        /**
         * Changes only the header name; cell data is stored by position and needs no change.
         * Unknown names are ignored.
         */
        protected void renameColumn(String oldName, String newName) {
            int ix = columns.indexOf(oldName);
            if (ix != -1) {
                columns.set(ix, newName);
                fireTableStructureChanged();
            }
        }

        /**
         * Every existing row gets a blank value for the new column, so data stays aligned with
         * columns.
         */
        protected void addColumn(String name, boolean notify) {
            columns.add(name);
            insertDefaultInNewColumn();
            if (notify) {
                fireTableStructureChanged();
            }
        }

        /**
         * Unknown names are ignored. Data is removed before the name because the checked model's
         * removeColumnData translates this columns index into a data index.
         */
        private void removeColumn(String name, boolean notify) {
            int ix = columns.indexOf(name);
            if (ix != -1) {
                removeColumnData(ix);
                columns.remove(ix);
                if (notify) {
                    fireTableStructureChanged();
                }
            }
        }

        public PropertyExpansion[] getPropertyExpansions() {
            return propertyExpansions.toArray(new PropertyExpansion[propertyExpansions.size()]);
        }

        /**
         * Wraps the text in a Cell and asks the expansion utilities for expansions in its value
         * property. Each result is recorded with the given data coordinates so a later update can
         * write back into this cell. Text with no expansion records nothing.
         */
        private void initPropertyExpansionIfNeeded(String value, int rowIndex, int columnIndex) {
            Cell cell = new Cell(value);
            for (PropertyExpansion propertyExpansion : PropertyExpansionUtils.extractPropertyExpansions(
                    getDataSourceContainer().getModelItem(), cell, "value")) {
                CellPropertyExpansion cellPropertyExpansion =
                        new CellPropertyExpansion(this, cell, (MutablePropertyExpansion) propertyExpansion, rowIndex, columnIndex);
                propertyExpansions.add(cellPropertyExpansion);
            }
        }

        /**
         * Returns a copy of a data row, or an empty list for any index outside the stored rows,
         * including the entry row.
         */
        protected List<String> getRowList(int rowIndex) {
            if( data == null || data.isEmpty() || rowIndex >= data.size() || rowIndex < 0 )
                return List.of();

            return data.get( rowIndex ).stream().toList();
        }
    }

    /**
     * Adds a Boolean flag per row as table column 0, kept in checks parallel to data. Table column
     * n greater than 0 maps to data column n - 1. Whenever any property exists, columns includes a
     * blank-named entry for the flag column. New rows default to checked.
     */
    public class CheckedGridTableModel extends GridTableModel {
        private static final String CHECK_COLUMN_NAME = " ";
        private static final int CHECK_COLUMN_INDEX = 0;
        public CheckedGridTableModel() {
            super();
        }

        private static final Boolean CHECK_COLUMN_DEFAULT_VALUE = Boolean.TRUE;
        protected List<Boolean> checks = new ArrayList<>();

        /**
         * Writes all flags as one serialized string list under the check element, before the rows
         * written by the base save.
         */
        @Override
        public void save(XmlObjectConfigurationBuilder builder) {
            StringList values = new StringList(checks.size());
            for (Boolean check : checks) {
                values.add("" + check);
            }

            builder.add(CHECK, values.toXml());
            super.save(builder);
        }

        /**
         * Flags are read first. A parse failure is logged and leaves checks empty, which then
         * triggers the all-checked default below once rows are loaded.
         */
        @Override
        public void load(XmlObjectConfigurationReader reader) {
            checks.clear();
            String[] rows = reader.readStrings(CHECK);
            if (rows.length > 0) {
                try {
                    StringListConfig config = StringListConfig.Factory.parse(rows[0]);
                    XmlObjectConfigurationReader checkReader = new XmlObjectConfigurationReader(config);
                    // The wildcard reads every child value of the parsed list as a Boolean.
                    Boolean[] values = checkReader.readBooleanValues("*");
                    if (values != null) {
                        List<Boolean> valuesList = Arrays.asList(values);
                        checks.addAll(valuesList);
                    }
                } catch (XmlException e) {
                    Logging.logError(e);
                }
            }

            super.load(reader);

            if (checks.isEmpty() && !data.isEmpty()) {
                // to support older configuration format, if data exists but checks does not exists create them all with checked
                for (int i = 0; i < data.size(); i++) {
                    checks.add(CHECK_COLUMN_DEFAULT_VALUE);
                }
            }


        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return Boolean.class;
            }
            return super.getColumnClass(columnIndex - 1);
        }

        @Override
        public int getColumnCount() {
            // Includes the flag column, so an empty container yields zero columns.
            return columns.size();
        }

        @Override
        public void refresh() {
            columns.clear();
            // The flag column appears only when there is at least one property, so an empty
            // container shows no columns at all.
            if (getDataSourceContainer().getOrderedPropertyNames().size() > 0) {
                columns.add(CHECK_COLUMN_NAME);
                columns.addAll(getDataSourceContainer().getOrderedPropertyNames());
            }
            fireTableStructureChanged();
        }

        /**
         * Adds a default flag when the write targets the entry row, before the base class appends
         * the matching data row, keeping checks and data the same length.
         */
        @Override
        protected void addNewRowIfLast(int rowIndex) {
            if (rowIndex == checks.size()) {
                checks.add(CHECK_COLUMN_DEFAULT_VALUE);
            }
            super.addNewRowIfLast(rowIndex);
        }

        /**
         * Column 0 accepts only Boolean values; anything else, such as the empty string written by
         * Clear Cells, is ignored. Other columns are shifted left by one to reach the data column.
         */
        @Override
        protected void setValueAtInner(Object value, int rowIndex, int columnIndex) {
            if (columnIndex == CHECK_COLUMN_INDEX) {
                if (value instanceof Boolean) {
                    checks.set(rowIndex, (Boolean) value);
                    fireTableCellUpdated(rowIndex, columnIndex);
                }
            } else {
                super.setValueAtInner(value, rowIndex, columnIndex - 1);
            }
        }

        @Override
        public String getPropertyAt(int rowIndex, int columnIndex) {
            // Calls the base getValueAt with the index unchanged, so columnIndex here is a data
            // column, not a table column.
            return (String) super.getValueAt(rowIndex, columnIndex);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                // The entry row has no flag yet and is shown checked, matching the default that a
                // new row receives.
                Object value = CHECK_COLUMN_DEFAULT_VALUE;
                if (rowIndex < checks.size()) {
                    value = checks.get(rowIndex);
                }
                return value;
            }
            return super.getValueAt(rowIndex, columnIndex - 1);
        }

        @Override
        public void addColumn(String name) {
            addColumn(name, true);
        }

        /**
         * On the first addition, the flag column's name goes in first; through
         * insertDefaultInNewColumn that resets existing flags instead of padding the data rows.
         */
        @Override
        protected void addColumn(String name, boolean notify) {
            if( columns.isEmpty()) {
                // first column, also add check column
                super.addColumn(CHECK_COLUMN_NAME, notify);
            }
            super.addColumn(name, notify);
        }

        @Override
        protected void insertDefaultInNewColumn() {
            // With one entry in columns, the column just added is the flag column, so every flag
            // is set to checked and no data padding happens.
            if (columns.size() == 1) {
                // first column, check all
                for ( int i = 0; i < checks.size(); i++) {
                    checks.set(i, CHECK_COLUMN_DEFAULT_VALUE);
                }
                return;
            }
            super.insertDefaultInNewColumn();
        }

        /**
         * After the property is removed, a columns list holding only the flag name means no
         * properties remain, so the flag column is removed too; its data removal does nothing.
         */
        @Override
        public void removeColumn(String name) {
            super.removeColumn(name);
            if (columns.size() == 1) {
                // was last column, remove the check column
                super.removeColumn(CHECK_COLUMN_NAME);
            }
        }

        @Override
        protected void removeColumnData(int ix) {
            // Index 0 is the flag column, which has no data; other indexes shift left by one to
            // reach the data column.
            if (ix > 0) {
                super.removeColumnData(ix - 1);
            }
        }

        /**
         * Goes through setValueAtInner so each flag change fires a cell update and the table
         * repaints.
         */
        public void setCheckValueForAll(Boolean value) {

            for (int rowIndex = 0; rowIndex < checks.size(); rowIndex++) {
                setValueAtInner(value, rowIndex, CHECK_COLUMN_INDEX);
            }
        }

        /**
         * The flag is removed first so checks and data are the same length when the base class
         * fires its deletion event.
         */
        @Override
        protected void deleteRow(int rowIndex) {
            checks.remove(rowIndex);
            super.deleteRow(rowIndex);
        }

        /**
         * A default checked flag is inserted at the same position as the data row.
         */
        @Override
        protected void insertRow(int ix, StringList row) {
            if (ix == -1) {
                checks.add(CHECK_COLUMN_DEFAULT_VALUE);
            } else {
                checks.add(ix, CHECK_COLUMN_DEFAULT_VALUE);
            }
            super.insertRow(ix, row);
        }
    }

    /**
     * Single-property changes from the container update the grid and fire a structure change
     * straight away.
     */
    @Override
    public void propertyAdded(String name) {
        gridModel.addColumn(name);
    }

    @Override
    public void propertyRemoved(String name) {
        gridModel.removeColumn(name);
    }

    @Override
    public void propertyRenamed(String oldName, String newName) {
        gridModel.renameColumn(oldName, newName);
    }

    @Override
    public void propertyValueChanged(String name, String oldValue, String newValue) {
    }

    /**
     * Deletes the selected rows after confirmation; the model skips the entry row if it is
     * selected.
     */
    private class DeleteRowAction extends AbstractAction {
        public DeleteRowAction() {
            super("Delete rows");
            putValue(Action.SHORT_DESCRIPTION, "Deletes the selected row(s)");
        }

        public void actionPerformed(ActionEvent e) {
            int[] rows = table.getSelectedRows();
            if (rows.length == 0) {
                UISupport.showErrorMessage("No rows selected");
                return;
            }

            if (!UISupport.confirm(StringUtils.maybePlural("Delete selected row", rows.length) + "?", "Delete rows")) {
                return;
            }

            gridModel.deleteRows(rows);
        }
    }

    /**
     * The entry row is skipped so clearing does not create a new row. Writes go through
     * setValueAt, so a selected flag column is ignored because an empty string is not a Boolean.
     */
    private class ClearCellsAction extends AbstractAction {
        public ClearCellsAction() {
            super("Clear Cells");
            putValue(Action.SHORT_DESCRIPTION, "Clears the selected cell(s)");
        }

        public void actionPerformed(ActionEvent e) {
            int[] rows = table.getSelectedRows();
            if (rows.length == 0) {
                UISupport.showErrorMessage("No cells selected");
                return;
            }

            if (!UISupport.confirm("Clear selected cells?", "Clear Cells")) {
                return;
            }

            int selectedColumnCount = table.getSelectedColumnCount();
            int selectedRowCount = table.getSelectedRowCount();
            int[] selectedRows = table.getSelectedRows();
            int[] selectedColumns = table.getSelectedColumns();
            for (int i = 0; i < selectedRowCount; i++) {
                int row = selectedRows[i];
                if (row == gridModel.getRowCount() - 1) {
                    continue;
                }
                for (int j = 0; j < selectedColumnCount; j++) {
                    gridModel.setValueAt("", row, selectedColumns[j]);
                }
            }
        }
    }

    private class InsertRowsAction extends AbstractAction {
        public InsertRowsAction() {
            super("Insert rows");
            putValue(Action.SHORT_DESCRIPTION, "Insert a number of rows at the current row");
        }

        public void actionPerformed(ActionEvent e) {
            if (getDataSourceContainer().getPropertyCount() == 0) {
                UISupport
                        .showErrorMessage("You need to add a Property (which corresponds to rows in the grid) before you can insert any rows");
                return;
            }

            // No selection gives -1, which the model treats as an append.
            int ix = table.getSelectedRow();

            String rows = UISupport.prompt("Specify number of rows to " + (ix == -1 ? "append" : "insert"),
                    ix == -1 ? "Append Rows" : "Insert Rows", "1");

            if (rows == null) {
                return;
            }

            // Input that is not an integer is ignored without a message.
            try {
                gridModel.insertRows(ix, Integer.parseInt(rows));
            } catch (NumberFormatException nfe) {
            }
        }
    }

    private class FillDownAction extends AbstractAction {
        public FillDownAction() {
            super("Fill Down");
            putValue(Action.SHORT_DESCRIPTION, "Fills the selected column(s) downwards from the selected row");
        }

        public void actionPerformed(ActionEvent e) {
            int[] rows = table.getSelectedRows();
            if (rows.length == 0) {
                UISupport.showErrorMessage("No cells selected");
                return;
            }

            if (!UISupport.confirm("Fill selected column(s)?", "Fill Down")) {
                return;
            }

            // With one row selected, fills every data row below it; otherwise fills the rows after
            // the first selected one, up to the size of the selection. Example: 5 data rows (6
            // table rows) with row 1 selected give rowCount 4, so rows 2, 3 and 4 get row 1's
            // values; the selection [2, 3, 4] gives 3, filling rows 3 and 4.
            int rowCount = rows.length == 1 ? gridModel.getRowCount() - rows[0] - 1 : rows.length;

            for (int c = 1; c < rowCount; c++) {
                for (int column : table.getSelectedColumns()) {
                    gridModel.setValueAt(gridModel.getValueAt(rows[0], column), rows[0] + c, column);
                }
            }
        }
    }

    private class FillRightAction extends AbstractAction {
        public FillRightAction() {
            super("Fill Right");
            putValue(Action.SHORT_DESCRIPTION, "Fills the selected row(s) to the right from the select column");
        }

        public void actionPerformed(ActionEvent e) {
            int[] columns = table.getSelectedColumns();
            if (columns.length == 0) {
                UISupport.showErrorMessage("No columns selected");
                return;
            }
            // Only the first selected column is tested, and filling from the flag column is
            // refused.
            if (columns[0] == 0) {
                UISupport.showErrorMessage("Check column selected");
                return;
            }

            if (!UISupport.confirm("Fill selected column(s)?", "Fill Right")) {
                return;
            }

            // With one column selected, fills every column to its right; otherwise fills as many
            // columns as are selected, starting after the first. Example: 4 table columns (the
            // flag plus 3 properties) with column 1 selected give colCount 3, filling columns 2
            // and 3 from column 1.
            int colCount = columns.length == 1 ? gridModel.getColumnCount() - columns[0] : columns.length;

            for (int c = 1; c < colCount; c++) {
                for (int row : table.getSelectedRows()) {
                    gridModel.setValueAt(gridModel.getValueAt(row, columns[0]), row, columns[0] + c);
                }
            }
        }
    }

    private class SelectAllAction extends AbstractAction {
        public SelectAllAction() {
            super("Select All");
            putValue(Action.SHORT_DESCRIPTION, "Select all rows");
        }

        /**
         * Checks every data row; the entry row is not in checks and keeps its default.
         */
        public void actionPerformed(ActionEvent e) {
            if (gridModel instanceof CheckedGridTableModel) {
                ((CheckedGridTableModel) gridModel).setCheckValueForAll(true);
            } else {
                UISupport.showErrorMessage("Not a checkable grid");
            }
        }
    }

    private class SelectNoneAction extends AbstractAction {
        public SelectNoneAction() {
            super("Select None");
            putValue(Action.SHORT_DESCRIPTION, "Select none rows");
        }

        public void actionPerformed(ActionEvent e) {
            if (gridModel instanceof CheckedGridTableModel) {
                ((CheckedGridTableModel) gridModel).setCheckValueForAll(false);
            } else {
                UISupport.showErrorMessage("Not a checkable grid");
            }
        }
    }


    /**
     * The indexes are property positions, which equal data column indexes, so no flag-column shift
     * is applied.
     */
    @Override
    public void propertyMoved(String name, int oldIndex, int newIndex) {
        gridModel.moveColumn(oldIndex, newIndex);
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
    }

    /**
     * Mutable text holder passed, under the property name value, to the expansion utilities so
     * that expansions found in a cell can refer to it.
     */
    public class Cell {
        private String value;

        public Cell(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Wraps an expansion found in a cell and remembers the cell's data row and column. Getters
     * delegate to the wrapped expansion, while setProperty and update also copy the Cell's text
     * back into the grid. The model changes rowIndex and columnIndex when rows or columns shift.
     */
    private class CellPropertyExpansion implements MutablePropertyExpansion {
        private final MutablePropertyExpansion propertyExpansion;
        private final TableModel tableModel;
        private final Cell cell;
        private int columnIndex;
        private int rowIndex;

        public CellPropertyExpansion(TableModel tableModel, Cell cell, MutablePropertyExpansion propertyExpansion,
                                      int rowIndex, int columnIndex) {
            this.propertyExpansion = propertyExpansion;
            this.rowIndex = rowIndex;
            this.cell = cell;
            this.columnIndex = columnIndex;
            this.tableModel = tableModel;
        }

        @Override
        public void setXPath(String xpath) {
            propertyExpansion.setXPath(xpath);
        }

        @Override
        public void setProperty(TestProperty property) {
            propertyExpansion.setProperty(property);
            updateCellValue();
        }

        @Override
        public void update() throws Exception {
            propertyExpansion.update();
            updateCellValue();
        }

        @Override
        public TestProperty getProperty() {
            return propertyExpansion.getProperty();
        }

        @Override
        public String getXPath() {
            return propertyExpansion.getXPath();
        }

        @Override
        public String getContainerInfo() {
            return propertyExpansion.getContainerInfo();
        }

        @Override
        public String toString() {
            return propertyExpansion.toString();
        }

        private void updateCellValue() {
            // The coordinates are data indexes, so one is added for the checked model's flag
            // column. The write goes through setValueAt, which replaces this cell's tracked
            // expansions with ones extracted from the new text.
            int correction = tableModel instanceof CheckedGridTableModel ? 1 : 0;
            // write the cell's current value back into its position in the grid
            tableModel.setValueAt(cell.value, rowIndex, columnIndex + correction);
        }

        public int getColumn() {
            return columnIndex;
        }

        public void setColumn(int columnIndex) {
            this.columnIndex = columnIndex;
        }

        public int getRow() {
            return rowIndex;
        }

        public void setRow(int rowIndex) {
            this.rowIndex = rowIndex;
        }
    }
}
