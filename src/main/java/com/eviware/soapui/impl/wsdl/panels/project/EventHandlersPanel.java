/*
 * Manages a project's event handlers: a sortable table of handlers above a Groovy script editor
 * showing the selected handler's script. EventsTableModel reads rows live from the project and
 * redraws whenever the project fires an "eventHandlers" change. The table's selection listener
 * sets currentEventHandler, which the remove action and the editor model both read, so the editor
 * always follows the selected row. Custom Tab, Shift+Tab and Enter bindings move from cell to cell
 * and open each cell's editor. release must be called to detach the model listener and free the
 * editor.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCell;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCellFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;
import javax.swing.SortOrder;

public class EventHandlersPanel extends SBPanel {
	/**
	 * Used both as the help action's name and as its description.
	 */
	public static final String SHOW_ONLINE_HELP_HANDLING_EVENTS = "Show online help - Handling Events";
	private static final String CUSTOM_TAB = "customTab";
	private static final String CUSTOM_SHIFT_TAB = "customShiftTab";
	private static final String ENTER_NAVIGATE = "enterNavigate";
	/**
	 * Model column indices; column 1 (Event) has no constant and is the only read-only column.
	 */
	private static final int NAME_COLUMN = 0;
	private static final int TARGET_COLUMN = 2;
	private static final int DISABLED_COLUMN = 3;

	private static final Color PANEL_BORDER_COLOR = UIManager.getColor("Panel.borderColor");

	private final WsdlProjectPro project;
	private GroovyEditorComponent eventScriptEditor;
	/**
	 * Null whenever no row is selected, and cleared after a removal.
	 */
	private DefaultSoapUIEventHandler currentEventHandler;
	private SBXTable eventsTable;
	private RemoveEventHandlerAction removeHandlerAction;
	private EventsTableModel eventsTableModel;
	private EventHandlerGroovyEditorModel groovyEditorModel;

	public EventHandlersPanel(WsdlProjectPro project) {
		super(new BorderLayout());
		this.project = project;

		// Arguments evaluate left to right, so the table and its selection listener exist before
		// the editor and its model; the listener reads those fields only on a selection change.
		JSplitPane split = UISupport.createVerticalSplit(buildEventsTable(), buildEventEditor());
		add(split);
		// The divider at 200 pixels gives the table that much height above the editor.
		split.setDividerLocation(200);
	}

	private Component buildEventEditor() {
		groovyEditorModel = new EventHandlerGroovyEditorModel();
		eventScriptEditor = new GroovyEditorComponent(groovyEditorModel, "/testing/scripts/editor.html");
		// Stays disabled until a row is selected.
		eventScriptEditor.setEnabled(false);

		return eventScriptEditor;
	}

	private Component buildEventsTable() {
		JPanel panel = new SBPanel(new BorderLayout());
		panel.add(buildToolbar(), BorderLayout.NORTH);

		eventsTableModel = new EventsTableModel();
		eventsTable = JTableFactory.getInstance().makeJXTable(eventsTableModel);
		eventsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		eventsTable.setSurrendersFocusOnKeystroke(true);
		eventsTable.getSelectionModel().addListSelectionListener(e -> {
			int row = eventsTable.getSelectedRow();
			// The sorter can reorder rows, so the view row is converted to a model index; with
			// rows sorted by name, view row 0 may be handler 3.
			currentEventHandler = row == -1 ? null : project.getEventHandlerAt(eventsTable.convertRowIndexToModel(row));
			removeHandlerAction.setEnabled(row != -1);
			eventScriptEditor.setEnabled(row != -1);

			// Pushes the new handler's script and keywords, or empty values, into the editor.
			groovyEditorModel.onEventHandlerChanged();
		});
		// Add custom key bindings to handle tab navigation with edit-on-focus
		InputMap inputMap = eventsTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = eventsTable.getActionMap();

		// Replaces JTable's own Tab handling with actions that also open the next cell's editor.
		inputMap.put(KeyStroke.getKeyStroke("TAB"), CUSTOM_TAB);
		inputMap.put(KeyStroke.getKeyStroke("shift TAB"), CUSTOM_SHIFT_TAB);

		actionMap.put(CUSTOM_TAB, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				traverseTableFocusOnShift();
			}
		});

		actionMap.put(CUSTOM_SHIFT_TAB, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				traverseTableFocusOnShiftTab();
			}
		});
		// One text cell is shared as the editor component for every text cell.
		SBTextCell textCell = SBTextCellFactory.createTextCell().build();

		// Adjust row height to stay consistent with text cells
		eventsTable.setRowHeight(Math.max(eventsTable.getRowHeight(), textCell.getPreferredSize().height));

		eventsTable.setDefaultEditor(Object.class,
				new DefaultCellEditor(textCell) {
					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
							int row, int column) {
						// For text columns the editor gets an accessible name with 1-based
						// positions: view column 0, row 2 gives "Selected Name column 1 row 3".
						if (table.convertColumnIndexToModel(column) != DISABLED_COLUMN) {
							Component component = super.getTableCellEditorComponent(table, value, isSelected, row,
									column);

							if (component instanceof JComponent jComponent) {
								String columnName = table.getColumnName(column);
								component.getAccessibleContext()
										.setAccessibleName(
												"Selected " + columnName + " column " + (column + 1) + " row "
														+ (row + 1));
								// Runs on each edit, but installEnterNavigation adds the binding
								// only once per component.
								installEnterNavigation(jComponent);
							}
							return component;
						}

						JCheckBox checkBox = (JCheckBox) super.getTableCellEditorComponent(table, value,
								isSelected, row, column);
						String columnName = table.getColumnName(column);
						String accessibleName = "CheckBox cell selected" + "checkbox" + checkBox.isSelected()
								+ columnName
								+ " column " + (column + 1) + " row " + (row + 1);

						checkBox.getAccessibleContext().setAccessibleName(accessibleName);
						// Firing the change lets accessibility listeners pick up the new name.
						checkBox.getAccessibleContext().firePropertyChange("AccessibleName", null, accessibleName);

						return checkBox;
					}
				});

		TableColumnModel columnModel = eventsTable.getColumnModel();
		// The default header renderer is captured once and wrapped by every column's header
		// renderer.
		TableCellRenderer tableCellRenderer = eventsTable.getTableHeader().getDefaultRenderer();

		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn tableColumn = columnModel.getColumn(i);
			tableColumn.setHeaderRenderer(new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {

					JLabel label = (JLabel) tableCellRenderer
							.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					// The column's sort order is passed on so the header label can show its sort
					// state.
					SortOrder sortOrder = ((JXTable) table).getSortOrder(column);
					UISupport.configureTableHeaderLabel(value, hasFocus, label, sortOrder);
					return label;
				}
			});

		}

		// Once the sorter is set, view and model indices can differ, which is why every row and
		// column lookup in this class is converted.
		TableRowSorter<TableModel> sorter = new TableRowSorter<>(eventsTableModel);
		eventsTable.setRowSorter(sorter);
		UISupport.setFocusableTableHeader(eventsTable);

		CommonJScrollPane scrollPane = new CommonJScrollPane(eventsTable);
		scrollPane.setBorder(BorderFactory.createLineBorder(PANEL_BORDER_COLOR));
		panel.add(scrollPane, BorderLayout.CENTER);

		// Each time the panel is shown, focus goes to the table on a later event cycle, falling
		// back to the panel if the table refuses it.
		panel.addAncestorListener(new AncestorListener() {
			@Override
			public void ancestorAdded(AncestorEvent event) {
				SwingUtilities.invokeLater(() -> {
					if (!eventsTable.requestFocusInWindow()) {
						panel.requestFocusInWindow();
					}
					eventsTable.getTableHeader().repaint();
				});
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
			}
		});
		// Paired with the removal in release.
		project.addPropertyChangeListener("eventHandlers", eventsTableModel);
		return panel;
	}

	/**
	 * Tab: leaves the table from the last cell, otherwise commits any edit and moves right,
	 * wrapping to the next row; with 4 columns, row 1 column 3 moves to row 2 column 0. With no
	 * selection (-1, -1) the target row is -1 and editAndFocusCell ignores it.
	 */
	private void traverseTableFocusOnShift() {
		int row = eventsTable.getSelectedRow();
		int col = eventsTable.getSelectedColumn();

		if (row == eventsTable.getRowCount() - 1
				&& col == eventsTable.getColumnCount() - 1) {
			eventsTable.transferFocus();
		} else {
			// Commits the current edit before the selection moves away.
			eventsTable.editingStopped(new ChangeEvent(this));
			int nextCol = col + 1;
			int nextRow = row;

			if (nextCol >= eventsTable.getColumnCount()) {
				nextCol = 0;
				nextRow++;
			}

			if (nextRow < eventsTable.getRowCount()) {
				editAndFocusCell(nextRow, nextCol);
			}
		}
	}

	/**
	 * Shift+Tab mirrors Tab: row 2 column 0 moves to row 1 column 3, and row 0 column 0 passes
	 * focus backward out of the table.
	 */
	private void traverseTableFocusOnShiftTab() {
		int row = eventsTable.getSelectedRow();
		int col = eventsTable.getSelectedColumn();

		if (row == 0 && col == 0) {
			eventsTable.transferFocusBackward();
		} else {
			eventsTable.editingStopped(new ChangeEvent(this));
			int prevCol = col - 1;
			int prevRow = row;

			if (prevCol < 0) {
				prevCol = eventsTable.getColumnCount() - 1;
				prevRow--;
			}

			if (prevRow >= 0) {
				editAndFocusCell(prevRow, prevCol);
			}
		}
	}

	/**
	 * The shared editor component is reused across edits, so the action map entry marks the
	 * binding as already installed.
	 */
	private void installEnterNavigation(JComponent editorComponent) {
		if (editorComponent.getActionMap().get(ENTER_NAVIGATE) != null) {
			return;
		}

		editorComponent.getInputMap(JComponent.WHEN_FOCUSED)
				.put(KeyStroke.getKeyStroke("ENTER"), ENTER_NAVIGATE);
		editorComponent.getActionMap().put(ENTER_NAVIGATE,
				new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Editing row and column are read before stopCellEditing, because once
						// editing stops they are no longer set.
						int row = eventsTable.getEditingRow();
						int column = eventsTable.getEditingColumn();
						TableCellEditor cellEditor = eventsTable.getCellEditor();

						if (cellEditor != null) {
							cellEditor.stopCellEditing();
						}

						navigateAfterEnter(row, column);
					}
				});
	}

	/**
	 * Enter on Name jumps to Target, skipping the read-only Event column; Enter on any other
	 * column moves to Name in the next row, and on the last row returns focus to the table. Model
	 * columns are converted to view positions in case columns were reordered.
	 */
	private void navigateAfterEnter(int row, int column) {
		if (row < 0 || row >= eventsTable.getRowCount()) {
			return;
		}

		int modelColumn = eventsTable.convertColumnIndexToModel(column);

		if (modelColumn == NAME_COLUMN) {
			editAndFocusCell(row, eventsTable.convertColumnIndexToView(TARGET_COLUMN));
			return;
		}

		if (row < eventsTable.getRowCount() - 1) {
			editAndFocusCell(row + 1, eventsTable.convertColumnIndexToView(NAME_COLUMN));
		} else {
			eventsTable.requestFocusInWindow();
		}
	}

	/**
	 * Deferred to a later event cycle so the stopped edit finishes first; the bounds are rechecked
	 * then because rows may have changed meanwhile.
	 */
	private void editAndFocusCell(int row, int column) {
		SwingUtilities.invokeLater(() -> {
			if (row < 0 || row >= eventsTable.getRowCount() || column < 0
					|| column >= eventsTable.getColumnCount()) {
				return;
			}

			// Selecting the cell first keeps the selected row and column, which the Tab handlers
			// read, in step with the edited cell.
			eventsTable.changeSelection(row, column, false, false);

			if (eventsTable.editCellAt(row, column)) {
				Component editor = eventsTable.getEditorComponent();

				if (editor != null) {
					editor.requestFocusInWindow();

					if (editor instanceof JTextComponent textComponent) {
						// Selecting the whole text lets typing replace the old value.
						textComponent.selectAll();
					}
				}
			}
		});
	}

	private Component buildToolbar() {
		JXToolBar toolbar = UISupport.createToolbar();

		JButton addButton = UISupport.createToolbarButton(new AddEventHandlerAction());
		toolbar.addFixed(addButton);

		// Kept in a field so the selection listener can enable it only while a row is selected.
		removeHandlerAction = new RemoveEventHandlerAction();
		JButton removeButton = UISupport.createToolbarButton(removeHandlerAction);
		toolbar.addFixed(removeButton);

		toolbar.addGlue();

		JButton helpButtonHandlingEvents = UISupport.createToolbarButton(new ShowOnlineHelpAction(
				SHOW_ONLINE_HELP_HANDLING_EVENTS, "/testing/handling-events.html", UISupport.getKeyStroke("F1"),
				SHOW_ONLINE_HELP_HANDLING_EVENTS));
		toolbar.addFixed(helpButtonHandlingEvents);

		UISupport.setFocusOnBorderLessButton(addButton);
		UISupport.setFocusOnBorderLessButton(removeButton);
		UISupport.setFocusOnBorderLessButton(helpButtonHandlingEvents);

		return toolbar;
	}

	/**
	 * Detaches the table model from the project so it no longer refreshes after the panel is gone.
	 */
	public void release() {
		project.removePropertyChangeListener("eventHandlers", eventsTableModel);
		eventScriptEditor.release();
	}

	private class EventsTableModel extends AbstractTableModel implements PropertyChangeListener {
		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public int getRowCount() {
			// Rows come straight from the project on every call, so the count is always current.
			return project.getEventHandlerCount();
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case NAME_COLUMN:
				return "Name";
			case 1:
				return "Event";
			case TARGET_COLUMN:
				return "Target";
			case DISABLED_COLUMN:
				return "Disabled";
			default:
				return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex != 1) {
				return true;
			}

			return false;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Disabled is reported as Boolean so the table renders it as a checkbox.
			return columnIndex == DISABLED_COLUMN ? Boolean.class : String.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// rowIndex is a model index; callers working in view terms convert first.
			SoapUIEventHandler handler = project.getEventHandlerAt(rowIndex);
			switch (columnIndex) {
			case NAME_COLUMN:
				return handler.getName();
			case 1:
				return handler.getType();
			case TARGET_COLUMN:
				return handler.getTarget();
			case DISABLED_COLUMN:
				return handler.isDisabled();
			default:
				return null;
			}
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// The Event column has no case here, matching its being read-only.
			DefaultSoapUIEventHandler handler = project.getEventHandlerAt(rowIndex);
			switch (columnIndex) {
			case NAME_COLUMN:
				// String.valueOf turns any value, including null, into text.
				handler.setName(String.valueOf(value));
				break;
			case TARGET_COLUMN:
				handler.setTarget(String.valueOf(value));
				break;
			case DISABLED_COLUMN:
				// The value goes through text, so only "true" in any letter case gives true;
				// anything else gives false.
				handler.setDisabled(Boolean.valueOf(String.valueOf(value)));
				break;
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Any "eventHandlers" change redraws the whole table.
			fireTableDataChanged();
		}
	}

	private class AddEventHandlerAction extends AbstractAction {
		public AddEventHandlerAction() {
			putValue(SMALL_ICON, ImagePath.themed("/add.svg"));
			putValue(SHORT_DESCRIPTION, "Adds a Event Handler to this project");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The prompt returns null when cancelled, and then nothing is added.
			String type = (String) UISupport.prompt("Select type of EventHandler", "Create EventHandler",
					EventHandlersManager.getAvailableHandlerTypes());
			if (type != null) {
				project.addEventHandler(type);
				// Selecting the new handler's view row fires the selection listener, which loads
				// that row's handler into the script editor.
				int viewRow = eventsTable.convertRowIndexToView(project.getEventHandlerCount() - 1);
				eventsTable.setRowSelectionInterval(viewRow, viewRow);
			}
		}
	}

	private class RemoveEventHandlerAction extends AbstractAction {
		public RemoveEventHandlerAction() {
			putValue(SMALL_ICON, ImagePath.themed("/delete.svg"));
			putValue(SHORT_DESCRIPTION, "Removes the selected Event Handler");
			// Starts disabled because no row is selected yet.
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentEventHandler != null) {
				if (UISupport.confirm("Remove selected Handler", "Remove Handler")) {
					// The project's change event refreshes the table, and the cleared field keeps
					// a second click from acting on the removed handler.
					project.removeEventHandler(currentEventHandler);
					currentEventHandler = null;
				}
			}
		}
	}

	/**
	 * Every value is taken from currentEventHandler, giving an empty script and no keywords when
	 * nothing is selected.
	 */
	private class EventHandlerGroovyEditorModel extends AbstractGroovyEditorModel {
		public EventHandlerGroovyEditorModel() {
			super(project, "");
		}

		public void onEventHandlerChanged() {
			// A null old value makes each notification differ from the previous state, so
			// listeners always receive the new script and keywords.
			notifyPropertyChanged("script", null,
					currentEventHandler == null ? "" : currentEventHandler.getScript().getScriptText());
			notifyPropertyChanged("keywords", null, currentEventHandler == null ? new String[] {}
					: EventHandlersManager.getHandlerKeywords(currentEventHandler.getType()));
		}

		@Override
		public String[] getKeywords() {
			return currentEventHandler == null ? new String[] {}
					: EventHandlersManager.getHandlerKeywords(currentEventHandler.getType());
		}

		@Override
		public String getKeywordType(String keyword) {
			return currentEventHandler == null ? null
					: EventHandlersManager.getHandlerKeywordType(currentEventHandler.getType(), keyword);
		}

		public String getScript() {
			return currentEventHandler == null ? "" : currentEventHandler.getScript().getScriptText();
		}

		public void setScript(String text) {
			// With no handler selected, edited text has nowhere to go and is dropped.
			if (currentEventHandler == null) {
				return;
			}

			currentEventHandler.getScript().setScriptText(text);
		}
	}
}
