/*
 * Extends the empty-state property table for environment-specific custom properties, adding a
 * leading checkbox column plus Copy and Move toolbar actions that transfer values from the table
 * model's environment into another one. A table-model listener recomputes toolbar enablement
 * whenever a checkbox cell changes, and release removes that listener. Each action takes the
 * checked properties, or the highlighted row when none are checked, and asks for a target in
 * SelectEnvironmentDialog. On approval it copies each value across, and Move also clears the
 * source. A value-column renderer sets the inherited hide flag for value cells and adds the shared
 * environment border.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTableWithEmptyState;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.ConfigurableEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.PropertiesTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class EnvironmentPropertyHolderTable extends PropertyHolderTableWithEmptyState {

    private static final String COPY_DIALOG_TITLE = "Copy Properties";
    private static final String COPY_DIALOG_MESSAGE = "Copy selected custom project properties to...";
    private static final String COPY_DIALOG_ACTION_NAME = "Copy";

    private static final String COPY_ACTION_DESCRIPTION = "Copy the selected property to another environment";

    private static final String MOVE_DIALOG_TITLE = "Move Properties";
    private static final String MOVE_DIALOG_MESSAGE = "Move selected custom project properties to...";
    private static final String MOVE_DIALOG_ACTION_NAME = "Move";

    private static final String MOVE_ACTION_DESCRIPTION = "Move the selected property to another environment";
    private static final String NAME_LABEL_TEXT = "Environment";

    private static final int TABLE_ROW_WIDTH = 24;
    /**
     * Column layout is checkbox at 0, name at 1 and value at 2; the index getters below return
     * these values.
     */
    private static final int NAME_COLUMN_INDEX = 1;
    private static final int VALUE_COLUMN_INDEX = 2;
    private static final int CHECKBOX_COLUMN_INDEX = 0;

    private static final String ENVIRONMENT_HELP_URL = "/testing/environments/index.html";
    /**
     * The copy and move dialogs both point their help button at the same environments help page.
     */
    private static final String COPY_DIALOG_HELP_URL = ENVIRONMENT_HELP_URL;
    private static final String MOVE_DIALOG_HELP_URL = ENVIRONMENT_HELP_URL;
    /**
     * Accessible name of the dialog's target combo box.
     */
    private static final String ENVIRONMENT_COMBOBOX_NAME = "targetEnvironmentCombobox";
    // actions for property management
    private CopyCustomPropertiesAction copyCustomPropertiesAction;
    /**
     * Both actions are created in buildToolbar; updateActionsToolbar calls them directly, so it
     * expects the toolbar to have been built first.
     */
    private MoveCustomPropertiesAction moveCustomPropertiesAction;

    /**
     * Only UPDATE events on column 0 count, meaning a property was checked or unchecked. Inserts,
     * deletes and edits to the name or value columns do not recompute the toolbar here.
     */
    private TableModelListener tableModelListener = e -> {
        if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == 0) {
            updateActionsToolbar(getPropertiesTable().getSelectedRow());
        }
    };

    /**
     * Lists the project's environments other than the source one and returns the target the user
     * picks. setSelectedEnvironment must be called before the content is built, because
     * createEnvironmentComboboxModel calls equals on that name.
     */
    public class SelectEnvironmentDialog extends ReadyApiBaseDialog {
        private static final Dimension CONTENT_PREFERRED_SIZE = new Dimension(500, 260);
        private static final Dimension BUTTON_SIZE = new Dimension(78, 28);
        private static final int TITLE_LABEL_FONT_SIZE = 13;
        /**
         * Used for the left and right widths of the matte border, so only top and bottom lines are
         * drawn.
         */
        private static final int ZERO_VALUE = 0;

        private final String messageText;
        private final String actionName;
        private final String helpUrl;
        /**
         * Name of the source environment; it is left out of the combo box and decides whether "No
         * Environment" is offered.
         */
        private String selectedEnvironment;
        private JComboBox<String> environmentCombobox;
        private WsdlProjectPro project;

        public SelectEnvironmentDialog(WsdlProjectPro project, final String title, final String messageText,
                final String actionName, final String helpUrl) {
            super(title, null);
            this.project = project;
            this.messageText = messageText;
            this.actionName = actionName;
            this.helpUrl = helpUrl;
        }

        public void setSelectedEnvironment(final String selectedEnvironment) {
            this.selectedEnvironment = selectedEnvironment;
        }

        protected Border getDefaultBottomPanelBorder() {
            return defaultEmptyBorder;
        }

        /**
         * The two-column MigLayout puts the title and help button on the first row. The label and
         * combo box each span both columns below. The OK button is labelled with actionName, so
         * the same dialog reads "Copy" or "Move".
         */
        public JComponent buildContent() {
            final JPanel contentPanel = new SBPanel(new MigLayout("wrap 2",
                    "20[grow, fill]push[]12", "13[]17[]4[grow]60"));
            contentPanel.setBorder(BorderFactory.createMatteBorder(1, ZERO_VALUE, 1, ZERO_VALUE,
                    GlobalStyles.Borders.DEFAULT_COLOR));
            contentPanel.setPreferredSize(CONTENT_PREFERRED_SIZE);
            final JLabel titleLabel = new JLabel(messageText);
            titleLabel.setFont(FontFactory.createRegular(TITLE_LABEL_FONT_SIZE));
            titleLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
            contentPanel.add(titleLabel);
            final ShowOnlineHelpAction showOnlineHelpAction = new ShowOnlineHelpAction(helpUrl);
            final JButton helpButton = UISupport.createFormButton(showOnlineHelpAction);
            contentPanel.add(helpButton);
            final JLabel nameLabel = new JLabel(NAME_LABEL_TEXT);
            nameLabel.setFont(FontFactory.createRegular());
            nameLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
            contentPanel.add(nameLabel, "span 2, gapright 8, wrap");
            environmentCombobox = SBComboBoxFactory.medium()
                    .model(createEnvironmentComboboxModel())
                    .accessibleName(ENVIRONMENT_COMBOBOX_NAME)
                    .build();
            contentPanel.add(environmentCombobox, "span 2, gapright 8, aligny top");
            addButton(SBButtonBuilder.createPrimaryButton()
                    .setAction(new DefaultOkButtonAction(this, actionName))
                    .build());
            addButton(SBButtonBuilder.createSecondaryButton()
                    .setAction(new DefaultCancelButtonAction(this))
                    .build());
            // Makes the combo box the default focus, so the target can be chosen from the keyboard
            // as soon as the dialog opens.
            setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
                @Override
                public Component getDefaultComponent(Container aContainer) {
                    return environmentCombobox;
                }
            });

            return contentPanel;
        }

        /**
         * Builds the list from every project environment name except the source. When the source
         * is not "Default environment", "No Environment" is put first to stand for it. Example:
         * environments Dev and Test with source Dev give [No Environment, Test], while source
         * "Default environment" gives [Dev, Test].
         */
        private ComboBoxModel<String> createEnvironmentComboboxModel() {
            final List<String> environmentList = project.getEnvironmentList().stream()
                    .map(Environment::getName)
                    .filter(name -> !name.equals(selectedEnvironment))
                    .collect(Collectors.toList());

            if (!selectedEnvironment.equals("Default environment")) {
                environmentList.add(0, "No Environment");
            }

            return new DefaultComboBoxModel<>(environmentList.toArray(String[]::new));
        }

        /**
         * Maps the "No Environment" entry back to "Default environment", the name
         * movePropertyValue passes to project.getProperty; other names are returned unchanged.
         */
        public String getTargetEnvironment() {
            final String targetEnvironment = ((String) environmentCombobox.getSelectedItem());

            return targetEnvironment.equals("No Environment") ? "Default environment"
                    : targetEnvironment;
        }
    }

    /**
     * The listener added here is removed again in release.
     */
    public EnvironmentPropertyHolderTable(final TestPropertyHolder holder,
            final CustomPropertiesTableModel tableModel,
            final String helpUrlForTable) {
        super(holder, tableModel, helpUrlForTable);

        tableModel.addTableModelListener(tableModelListener);
    }

    /**
     * Appends the Copy and Move buttons after the base toolbar, separated by a related gap.
     */
    @Override
    protected JXToolBar buildToolbar() {
        final JXToolBar toolBar = super.buildToolbar();
        toolBar.addRelatedGap();

        final CustomPropertiesTableModel tableModel = (CustomPropertiesTableModel) getPropertiesModel();
        copyCustomPropertiesAction = new CopyCustomPropertiesAction(tableModel);
        // Initially enabled when zero or one rows are selected; updateActionsToolbar later also
        // requires a selected row and at least one environment.
        copyCustomPropertiesAction.setEnabled(propertiesTable.getSelectedRowCount() <= 1);

        final JButton copyPropertiesButton = UISupport.createToolbarButton(copyCustomPropertiesAction);
        UISupport.setFocusOnBorderLessButton(copyPropertiesButton);
        toolBar.add(copyPropertiesButton);

        moveCustomPropertiesAction = new MoveCustomPropertiesAction(tableModel);
        moveCustomPropertiesAction.setEnabled(propertiesTable.getSelectedRowCount() <= 1);

        final JButton movePropertiesButton = UISupport.createToolbarButton(moveCustomPropertiesAction);
        UISupport.setFocusOnBorderLessButton(movePropertiesButton);
        toolBar.add(movePropertiesButton);

        return toolBar;
    }

    /**
     * Copy and Move need a selected row, at least one project environment and no multi-row
     * selection. Checked properties also turn off encryption toggling, move up/down and remove.
     * Those four are only ever narrowed here: the base call decides whether they are on, and this
     * method may switch them off. Example: one row highlighted and two properties checked leaves
     * Copy and Move on, but Move Up off.
     */
    @Override
    protected void updateActionsToolbar(final int selectedRow) {
        super.updateActionsToolbar(selectedRow);
        final int selectedRowsCount = propertiesTable.getSelectedRowCount();
        // The holder must be a WsdlProjectPro, otherwise this cast throws ClassCastException.
        final int environmentsCount = ((WsdlProjectPro) holder).getEnvironmentCount();
        final boolean checkedProperties = !((CustomPropertiesTableModel) getPropertiesModel()).getSelectedProperties()
                .isEmpty();

        copyCustomPropertiesAction
                .setEnabled(selectedRow != -1 && environmentsCount > 0 && selectedRowsCount <= 1);
        moveCustomPropertiesAction
                .setEnabled(selectedRow != -1 && environmentsCount > 0 && selectedRowsCount <= 1);
        // Each base action is null-checked and only touched when already enabled, so these
        // conditions can never enable an action the base disabled.
        if(togglePropertyEncryptionAction != null && togglePropertyEncryptionAction.isEnabled()) {
            togglePropertyEncryptionAction.setEnabled(!checkedProperties && selectedRowsCount == 1);
        }
        if(movePropertyUpAction != null && movePropertyUpAction.isEnabled()) {
            movePropertyUpAction.setEnabled(!checkedProperties && selectedRowsCount == 1);
        }
        if(movePropertyDownAction != null && movePropertyDownAction.isEnabled()) {
            movePropertyDownAction.setEnabled(!checkedProperties && selectedRowsCount == 1);
        }
        if(removePropertyAction != null && removePropertyAction.isEnabled()) {
            // Remove also stays off while a cell is being edited.
            removePropertyAction.setEnabled(!checkedProperties && selectedRowsCount >= 1 && !propertiesTable.isEditing());
        }
    }

    /**
     * Caps the checkbox column width and renders each cell as a fresh panel holding a centred
     * checkbox that mirrors the cell's boolean.
     */
    protected void initCheckBoxColumn() {
        final TableColumn checkBoxColumn = propertiesTable.getColumnModel().getColumn(getCheckBoxColumnIndex());
        // Rows width (the width of the selection toggles column) should have 24 px width.
        checkBoxColumn.setMaxWidth(TABLE_ROW_WIDTH);
        checkBoxColumn.setCellRenderer(new PropertiesTable.PropertiesTableCellRenderer(propertiesTable
                .getDefaultRenderer(Object.class)) {
            public static final String CHECKBOX = "Checkbox";

            @Override
            public Component getTableCellRendererComponent(final JTable table, final Object value,
                    final boolean isSelected, final boolean hasFocus, final int row, final int column) {
                final JPanel panel = new SBPanel(new BorderLayout());
                final JCheckBox checkBox = ButtonFactory.createCheckBox(null);
                checkBox.setHorizontalAlignment(SwingConstants.CENTER);
                checkBox.setVerticalAlignment(SwingConstants.CENTER);
                // The cast unboxes the value, so a checkbox cell must hold a non-null Boolean or
                // rendering throws.
                checkBox.setSelected((boolean) value);
                checkBox.getAccessibleContext().setAccessibleName(CHECKBOX);
                panel.add(checkBox, BorderLayout.CENTER);
                EnvironmentTableUIUtils.setAdditionalBorder(panel);
                final boolean isChecked = checkBox.isSelected();
                // Puts the state into the panel's accessible name, for example "Checkbox Checked "
                // with a trailing space.
                panel.getAccessibleContext().setAccessibleName(CHECKBOX + (isChecked ? " Checked " : " Unchecked "));

                return panel;
            }
        });
    }

    /**
     * Together with the three index getters, this tells the table it has the checkbox column at 0.
     */
    protected boolean isPropertyTableWithCheckBoxes() {
        return true;
    }

    protected int getNameColumnIndex() {
        return NAME_COLUMN_INDEX;
    }

    protected int getValueColumnIndex() {
        return VALUE_COLUMN_INDEX;
    }

    protected int getCheckBoxColumnIndex() {
        return CHECKBOX_COLUMN_INDEX;
    }

    /**
     * Removes the listener before the base release, so model updates no longer call
     * updateActionsToolbar on a released table.
     */
    @Override
    public void release() {
        getPropertiesModel().removeTableModelListener(tableModelListener);
        super.release();
    }

    /**
     * Shared flow for Copy and Move: gather properties, pick a target, transfer each value.
     * Subclasses only decide whether the source value is cleared afterwards.
     */
    private abstract class AbstractMovePropertiesAction extends AbstractAction {

        protected CustomPropertiesTableModel tableModel;
        private final String title;
        private final String message;
        private final String actionName;
        private final String helpUrl;
        /**
         * Set on each invocation from the source environment and read by movePropertyValue.
         */
        private WsdlProjectPro project;

        public AbstractMovePropertiesAction(final CustomPropertiesTableModel tableModel, final String title,
                final String message, final String actionName, final String helpUrl) {
            this.tableModel = tableModel;
            this.title = title;
            this.message = message;
            this.actionName = actionName;
            this.helpUrl = helpUrl;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            final List<String> selectedProperties = tableModel.getSelectedProperties();
            // With nothing checked, it falls back to the single highlighted row, which the
            // enablement rules limit to at most one.
            if (selectedProperties.isEmpty()) {
                final int selectedRow = propertiesTable.getSelectedRow();
                final String selectedProperty = getPropertyNameAtRow(selectedRow);
                selectedProperties.add(selectedProperty);
            }

            final ConfigurableEnvironment selectedEnvironment = tableModel.getEnvironment();
            // A null environment name is treated as the default environment, the same label the
            // dialog compares against when deciding to offer "No Environment".
            final String selectedEnvironmentName = selectedEnvironment.getName() == null
                    ? "Default environment"
                    : selectedEnvironment.getName();

            project = (WsdlProjectPro) selectedEnvironment.getProject();
            final SelectEnvironmentDialog selectEnvironmentDialog = new SelectEnvironmentDialog(project,
                    title,
                    message,
                    actionName,
                    helpUrl);
            selectEnvironmentDialog.setSelectedEnvironment(selectedEnvironmentName);
            selectEnvironmentDialog.setVisible(true);
            // A cancelled dialog changes no values and keeps the current checks.
            if (!selectEnvironmentDialog.isApproved()) {
                return;
            }

            final String targetEnvironmentName = selectEnvironmentDialog.getTargetEnvironment();

            // Each property is transferred on its own with the same source and target names.
            selectedProperties
                    .forEach(sourceProperty -> movePropertyValue(sourceProperty, selectedEnvironmentName,
                            targetEnvironmentName));

            // Checks are cleared after the loop even if some transfers failed, since
            // movePropertyValue reports failures instead of throwing.
            tableModel.clearSelection();
        }

        /**
         * Looks up the property by name in both environments through the project. It writes the
         * target only when the values differ, using StringUtils.equals, which treats two nulls as
         * equal. Example: moving "host" from Dev holding "a" to Test holding "b" leaves Test "a"
         * and Dev null.
         */
        private void movePropertyValue(final String propertyName, final String sourceEnvironment,
                final String targetEnvironment) {
            // Any exception for one property is reported without rethrowing, so the remaining properties in the loop
            // are still transferred.
            try {
                final RenameableTestProperty sourceProperty = project.getProperty(propertyName, sourceEnvironment);
                final RenameableTestProperty targetProperty = project.getProperty(propertyName, targetEnvironment);
                if (!StringUtils.equals(sourceProperty.getValue(), targetProperty.getValue())) {
                    targetProperty.setValue(sourceProperty.getValue());
                }

                // Copy answers false and Move answers true, which is the only difference between
                // the two actions.
                if (clearSourcePropertyValue()) {
                    sourceProperty.setValue(null);
                }

            } catch (Exception exception) {
                // failures while transferring a single property are shown to the user
                UISupport.showErrorMessage("Failed to transfer property [" + propertyName + "] from ["
                        + sourceEnvironment + "] to [" + targetEnvironment + "]: " + exception.getMessage());
            }
        }

        abstract protected boolean clearSourcePropertyValue();
    }

    private class CopyCustomPropertiesAction extends AbstractMovePropertiesAction {

        public CopyCustomPropertiesAction(final CustomPropertiesTableModel tableModel) {
            super(tableModel,
                    COPY_DIALOG_TITLE,
                    COPY_DIALOG_MESSAGE,
                    COPY_DIALOG_ACTION_NAME,
                    COPY_DIALOG_HELP_URL);
            // Icon and tooltip used by the toolbar button built in buildToolbar.
            putValue(SMALL_ICON, ImagePath.themed("/copy-icon.svg"));
            putValue(SHORT_DESCRIPTION, COPY_ACTION_DESCRIPTION);
        }

        @Override
        protected boolean clearSourcePropertyValue() {
            return false;
        }
    }

    private class MoveCustomPropertiesAction extends AbstractMovePropertiesAction {

        public MoveCustomPropertiesAction(final CustomPropertiesTableModel tableModel) {
            super(tableModel,
                    MOVE_DIALOG_TITLE,
                    MOVE_DIALOG_MESSAGE,
                    MOVE_DIALOG_ACTION_NAME,
                    MOVE_DIALOG_HELP_URL);
            putValue(SMALL_ICON, ImagePath.themed("/move_properties_default.svg"));
            putValue(SHORT_DESCRIPTION, MOVE_ACTION_DESCRIPTION);
        }

        @Override
        protected boolean clearSourcePropertyValue() {
            return true;
        }
    }

    /**
     * Wraps the table's default Object renderer, so value cells keep the standard look plus the
     * environment styling.
     */
    public TableCellRenderer createEnvCustomPropertyTableValueColumnRenderer() {
        return new EnvCustomPropertyTableRenderer(propertiesTable.getDefaultRenderer(Object.class));
    }

    public class EnvCustomPropertyTableRenderer extends PropertyHolderTable.PropertiesTableCellRenderer {
        public EnvCustomPropertyTableRenderer(final TableCellRenderer defaultRenderer) {
            super(defaultRenderer);
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus, final int row, final int column) {

            // The renderer instance is reused across cells, so the inherited flag is recomputed
            // for every cell: true only for the value column and false for all others.
            needHideValue = column == getValueColumnIndex();
            final JComponent component = (JComponent) super
                    .getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Adds the same extra border that the checkbox column panels get, so all columns line
            // up visually.
            EnvironmentTableUIUtils.setAdditionalBorder(component);
            return component;
        }
    }
}
