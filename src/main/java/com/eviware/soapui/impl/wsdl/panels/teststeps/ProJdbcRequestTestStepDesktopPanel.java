/*
 * Provides the editor panel for a JDBC request test step, where the user either picks a named
 * database connection from the project or the active environment, or types a driver, connection
 * string and password by hand. The connection combo box drives the choice: picking a connection
 * copies its values into the text fields, locks them, stores the bare name on the step and may
 * offer to build a query, while "<None>" unlocks the fields and clears the stored name. A
 * container listener and a project listener keep the combo and fields current when a connection is
 * updated or removed or the environment switches, and onClose detaches both. The shared state
 * projectDbConnectionSelected, dbConnectionName and databaseConnection decides button states,
 * which wizard the build-query button opens, and which connection data testing and query building
 * use.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionWizard;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ResourceContainerListener;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBConnectionAndQueryWizard;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends the base JDBC panel with the project connection combo, connection wizards and a query
 * builder button; most handlers end by recomputing the enabled and visible state of the test,
 * configure and build-query buttons.
 */
public class ProJdbcRequestTestStepDesktopPanel extends JdbcRequestTestStepDesktopPanel {
    private SBButton queryBuilderWizardButton;
    private JButton reconfigureConnectionButton;


    private DBConnectionAndQueryWizard dbConnAndQueryWizard;
    private DatabaseConnectionWizard databaseConnectionWizard;
    private DefaultDatabaseConnectionContainer dbConnContainer;
    private JComboBox<String> dbConnectionCombo;
    /**
     * Name as shown in the combo, in the environment-qualified form from
     * createEnvironmentResourceName; it is passed through removeEnvironmentFromResourceName before
     * being saved from the selection handler.
     */
    private String dbConnectionName;
    /**
     * Connection matching dbConnectionName in dbConnContainer, or null when the lookup finds
     * nothing; the container listener compares against it by identity.
     */
    private DatabaseConnection databaseConnection;
    /**
     * True while a named connection is in use; it locks the manual fields and makes testing and
     * query building read from databaseConnection or the connection name instead of the step's own
     * driver and connection string.
     */
    private boolean projectDbConnectionSelected;
    /**
     * Set while repopulateDbConnectionCombo rebuilds the items, so the action events fired by
     * removeAllItems, addItem and setSelectedItem are ignored by handleDbConnectionSelection.
     */
    private boolean repopulating;

    // enabled state of driver, connection string and password fields, restored by setEnabled(true)
    private boolean plainFieldsEnabledBeforeSubmit;

    /**
     * Becomes true only at the end of the constructor, so the selection made while the form is
     * being built does not prompt the user to build a query.
     */
    private boolean initialized;

    private InternalDBConnectionContainerListener internalDBConnectionContainerListener;
    private ProjectListener projectListener;

    /**
     * Reacts only to events about the connection this panel currently uses; changes to any other
     * connection in the container are ignored.
     */
    private final class InternalDBConnectionContainerListener implements ResourceContainerListener<DatabaseConnection> {

        public void resourceUpdated(DatabaseConnection updatedResource) {
            // Identity comparison, so the event must carry the same object that getResourceByName
            // returned earlier.
            if (updatedResource == databaseConnection) {
                setConnectionProperties();
            }
        }

        public void resourceRemoved(DatabaseConnection removedResource) {
            if (removedResource == databaseConnection) {
                // Rebuilds the list; the step's stored name is cleared and the manual fields
                // unlocked only when the rebuild leaves dbConnectionName at "<None>", which
                // happens when repopulateDbConnectionCombo falls back from "<Create New>".
                repopulateDbConnectionCombo();
                if ("<None>".equals(dbConnectionName)) {
                    reconfigureConnectionButton.setEnabled(false);
                    projectDbConnectionSelected = false;
                    setManualFieldsEnabled();
                    saveConfig(null);
                }

                // Button states are recomputed whether or not the fallback happened, because the
                // list and selection have changed.
                testConnectionButton.setEnabled(enableTestConnection());
                configureWizardButtonAction();
            }
        }

        //not use, mandatory to implement for interface ResourceContainerListener
        public void resourceAdded(DatabaseConnection addedResource) {
        }
    }

    private static final MessageSupport messages = MessageSupport.getMessages(ProJdbcRequestTestStepDesktopPanel.class);

    private static final String BUILD_QUERY_TITLE = "Build Query:";

    private static final String DB_CONNECTION_COMBOBOX_TOOLTIP = "DB Connection to use";

    private static final String BUILD_QUERY_BUTTON_TOOLTIP = "Build Query";
    private static final String CONFIGURE_BUTTON_TEXT = "Configure";
    private static final String ROW_ALIGNMENT_CENTER = "center";
    private static final String ROW_ALIGNMENT_TOP = "top";

    /**
     * initConfig must run after super so the stored connection name is resolved against the
     * project's active environment before initialized is set.
     */
    public ProJdbcRequestTestStepDesktopPanel(ProJdbcRequestTestStep modelItem) {
        super(modelItem);
        initConfig();
        initialized = true;
    }

    protected void initConfig() {
        // Combines the step's stored bare name with the active environment name, producing the
        // form used for combo items and container lookups.
        dbConnectionName = DefaultDatabaseConnectionContainer.createEnvironmentResourceName(((ProJdbcRequestTestStep) getModelItem()).getDbConnectionName(), ((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).getActiveEnvironmentName());
    }

    /**
     * The configure view is always added; the raw view is added only with a valid license,
     * otherwise a placeholder view titled "Raw" takes its place.
     */
    protected JComponent buildRequestEditor() {
        JdbcRequestEditor requestEditor = new JdbcRequestEditor(this);
        requestEditor.addEditorView(new ProJdbcConfigureView());

        if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            requestEditor.addEditorView((EditorView) new JdbcRawRequestEditor(jdbcRequestTestStep.getJdbcRequest()));
        } else {
            requestEditor.addEditorView(new UnlicensedEditorView("Raw", null));
        }

        return requestEditor;
    }

    protected class ProJdbcConfigureView extends JdbcConfigureView {
        /**
         * The configuration form is built only when panel is still null, so a rebuild of the view
         * reuses the existing form and does not register its listeners a second time.
         */
        protected void buildView() {
            configPanel = (JPanel) UISupport.addTitledBorder(new SBPanel(new BorderLayout()), "Configuration");
            // Keeps the inner, titled part of the compound border and replaces its outer part with
            // a margin of 3 pixels at the top and 6 on the left.
            configPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 6, 0, 0),
                    ((CompoundBorder) configPanel.getBorder()).getInsideBorder()));

            if (panel == null) {
                panel = new SBPanel(new BorderLayout());

                configForm = new SimpleForm();
                createProJdbcConfigForm();

                configForm.getPanel().setPreferredSize(new Dimension(300, 300));
                panel.add(configForm.getPanel());
            }

            configPanel.add(panel, BorderLayout.CENTER);

            // builds properties-table
            propertiesTableComponent = buildProperties();
            propertiesTableComponent.setMinimumSize(new Dimension(0, 50));
            configPanel.setMinimumSize(new Dimension(0, 100));

            // Properties table on top, configuration form below; the divider starts 120 pixels
            // down and the table receives 30 percent of any extra height.
            JSplitPane split = UISupport.createVerticalSplit(propertiesTableComponent, configPanel);
            split.setDividerLocation(120);
            split.setResizeWeight(0.3);
            split.setOneTouchExpandable(true);
            split.setPreferredSize(new Dimension(330, 770));
            component = new CommonJScrollPane(split);
        }
    }

    /**
     * Builds the form rows in a fixed order: connection combo with its Configure button,
     * separator, listeners, inherited manual fields, actions, build-query row, and only then the
     * initial selection. The selection comes last because setting it fires
     * handleDbConnectionSelection, which touches the test, wizard and configure buttons and the
     * text fields, all of which must already exist.
     */
    private void createProJdbcConfigForm() {
        dbConnContainer = getDatabaseConnectionContainer();
        // Names come from the container chosen by getDatabaseConnectionContainer for the active
        // environment; the selection handler treats the items "<None>" and "<Create New>"
        // specially.
        String[] dbConnectionsList = dbConnContainer.getResourceNames(((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).getActiveEnvironment());

        // create the DB Connections combobox
        dbConnectionCombo = SBComboBoxFactory.medium()
                .items(dbConnectionsList)
                .accessibleName("DB Connection")
                .actionListener(this::handleDbConnectionSelection)
                .build();
        dbConnectionCombo.setToolTipText(DB_CONNECTION_COMBOBOX_TOOLTIP);

        configForm.setRowAlignment(ROW_ALIGNMENT_CENTER);
        configForm.append("Connection:", dbConnectionCombo);
        ConfigureDataConnectionAction configureDataConnectionAction = new ConfigureDataConnectionAction();

        // configure button for DB Connections
        reconfigureConnectionButton = SBButtonBuilder.createSecondaryButton()
                .setAction(configureDataConnectionAction)
                .setSize(ButtonSize.SMALL)
                .build();
        configForm.addLeftComponent(reconfigureConnectionButton);
        reconfigureConnectionButton.setVisible(true);

        configForm.setRowAlignment(ROW_ALIGNMENT_TOP);

        configForm.appendSeparator();

        //create obj which will listening events DatabaseConnectionContainer
        internalDBConnectionContainerListener = new InternalDBConnectionContainerListener();
        // The same listener object is moved to a new container in repopulateDbConnectionCombo and
        // removed in onClose, so it must stay the one stored in this field.
        dbConnContainer.addResourceContainerListener(internalDBConnectionContainerListener);

        // Null when the stored name has no match in the container, for example when nothing was
        // stored.
        databaseConnection = dbConnContainer.getResourceByName(dbConnectionName);

        projectListener = new ProjectListenerAdapter() {
            // After an environment switch the container and its names may differ, so the list is
            // rebuilt and the panel adopts whatever the rebuilt combo now has selected as its
            // connection.
            public void environmentSwitched(Environment environment) {
                repopulateDbConnectionCombo();
                dbConnectionName = (String) dbConnectionCombo.getSelectedItem();
                databaseConnection = dbConnContainer.getResourceByName(dbConnectionName);
                // A name with no matching connection, such as "<None>", leaves the manual fields
                // editable.
                projectDbConnectionSelected = databaseConnection != null;
                setManualFieldsEnabled();
                testConnectionButton.setEnabled(enableTestConnection());
                configureWizardButtonAction();
                setConnectionProperties();
                // Reconfigure button rule: an environment with no project enables it for any name
                // other than "<None>"; otherwise it is enabled only when a real name is selected
                // and the environment id is "Default". For example, switching to an environment
                // with id "Staging" disables it even with a connection selected.
                if (environment.getProject() == null && dbConnectionName != null) {
                    reconfigureConnectionButton.setEnabled(!"<None>".equals(dbConnectionName));
                } else if (!"<None>".equals(dbConnectionName) && StringUtils.equals(environment.getId(), "Default")) {
                    reconfigureConnectionButton.setEnabled(true);
                } else {
                    reconfigureConnectionButton.setEnabled(false);
                }
            }
        };

        ModelSupport.getModelItemProject(getModelItem()).addProjectListener(projectListener);

        //listen events related to combo box open/close. In this case we will refresh the database connection list
        //and reflect any resource change in the combobox
        dbConnectionCombo.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                repopulateDbConnectionCombo();
            }
        });

        // Inherited driver, connection string and password fields are added below; the combo is
        // then widened to match the driver field.
        createSimpleJdbcConfigForm();
        dbConnectionCombo.setPreferredSize(new Dimension(driverTextField.getPreferredSize().width, dbConnectionCombo.getPreferredSize().height));

        passField.setVisible(true);

        ConfigureConnectionPropertiesAction configureConnectionPropertiesAction = new ConfigureConnectionPropertiesAction();
        reconfigureConnPropertiesButton.setAction(configureConnectionPropertiesAction);
        reconfigureConnPropertiesButton.setVisible(true);
        // Uses only the base class rule here, which ignores the connection name;
        // setManualFieldsEnabled later overrides this state from projectDbConnectionSelected.
        reconfigureConnPropertiesButton.setEnabled(super.enableTestConnection());

        TestProConnectionAction testProConnectionAction = new TestProConnectionAction();
        // Replaces the inherited test action so the test can use the selected project connection
        // instead of the step's fields.
        testConnectionButton.setAction(testProConnectionAction);

        addStoreProcedureChangeListener();
        addDriverDocumentListener();
        addConnStrDocumentListener();
        addResultColumnsNamesToUpperCaseChangeListener();

        configForm.addSpace(5);
        configForm.setDefaultTextFieldColumns(50);

        if (enableTestConnection()) {
            testConnectionButton.setEnabled(true);
        } else {
            testConnectionButton.setEnabled(false);
        }

        // Created without an action; configureWizardButtonAction below decides its visibility and
        // which wizard action it carries.
        queryBuilderWizardButton = SBButtonBuilder.createSecondaryButton()
                .setAction(null)
                .setTooltipText(BUILD_QUERY_BUTTON_TOOLTIP)
                .build();
        configForm.setRowAlignment(ROW_ALIGNMENT_CENTER);
        configForm.append(BUILD_QUERY_TITLE, queryBuilderWizardButton);
        configForm.setRowAlignment(ROW_ALIGNMENT_TOP);

        // A blank stored name selects "<None>"; either setSelectedItem call fires
        // handleDbConnectionSelection through the combo's action listener while initialized is
        // still false.
        if (!StringUtils.isBlank(dbConnectionName)) {
            dbConnectionCombo.setSelectedItem(dbConnectionName);
            projectDbConnectionSelected = true;
        } else {
            dbConnectionCombo.setSelectedItem("<None>");
            projectDbConnectionSelected = false;
        }

        //Driver,connString and pass aren't editable if a DB Connection is selected
        configureWizardButtonAction();
        setManualFieldsEnabled();
        // Reconfiguring is offered only with a connection selected and only when the project is
        // not in environment mode.
        reconfigureConnectionButton
                .setEnabled(projectDbConnectionSelected && !((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).isEnvironmentMode());
    }

    //If DB Connection is selected, the fields driver,connection are disabled and editing is not possible
    private void handleDbConnectionSelection(ActionEvent action) {
        JComboBox cb = (JComboBox) action.getSource();
        // A null selection occurs while items are being cleared, and repopulating marks events
        // caused by the rebuild, not by the user.
        if (cb.getSelectedItem() == null || repopulating) {
            return;
        }

        dbConnectionName = cb.getSelectedItem().toString();
        if ("<Create New>".equals(dbConnectionName)) {
            // Deferred with invokeLater so the creation dialog opens after the current combo event
            // has finished processing.
            SwingUtilities.invokeLater(this::createNewConnection);
        } else if (!"<None>".equals(dbConnectionName)) {
            databaseConnection = dbConnContainer.getResourceByName(dbConnectionName);
            // A name with no matching connection leaves projectDbConnectionSelected and the stored
            // name unchanged.
            if (databaseConnection != null) {
                setConnectionProperties();
                projectDbConnectionSelected = true;
                // The environment qualifier is removed, so the step stores the bare name and
                // initConfig can requalify it for whatever environment is active later.
                saveConfig(DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(dbConnectionName));
                // The offer to rebuild the query is deferred and shown only for user selections
                // made after construction.
                if (initialized) {
                    SwingUtilities.invokeLater(this::queryToCreateQuery);
                }
            }
        } else {
            projectDbConnectionSelected = false;
            saveConfig(null);
        }
        // Shared tail for every branch: lock or unlock fields, then refresh the test, wizard and
        // reconfigure buttons from the new state.
        setManualFieldsEnabled();
        if (enableTestConnection()) {
            testConnectionButton.setEnabled(true);
        } else {
            testConnectionButton.setEnabled(false);
        }
        configureWizardButtonAction();
        reconfigureConnectionButton.setEnabled(projectDbConnectionSelected && !((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).isEnvironmentMode());
    }

    //enable or disable driver, connectionFields based on plain property
    private void setManualFieldsEnabled() {
        plainFieldsEnabledBeforeSubmit = !projectDbConnectionSelected;

        driverTextField.setEnabled(plainFieldsEnabledBeforeSubmit);
        connStrTextField.setEnabled(plainFieldsEnabledBeforeSubmit);
        passField.setEnabled(plainFieldsEnabledBeforeSubmit);

        // The connection properties wizard edits only manual settings, so it follows the same rule
        // as the text fields.
        reconfigureConnPropertiesButton.setEnabled(!projectDbConnectionSelected);
    }

    /**
     * Adds the property expansion data menu to the driver, connection string and query fields; the
     * password field does not get it.
     */
    protected void addPropertyExpansionPopup() {
        PropertyExpansionUI.addGetDataMenuItem(driverTextField, jdbcRequestTestStep);
        PropertyExpansionUI.addGetDataMenuItem(connStrTextField, jdbcRequestTestStep);
        PropertyExpansionUI.addGetDataMenuItem(queryArea, jdbcRequestTestStep);
    }

    @Override
    protected SBTextCell createPropertyEditor() {
        SBTextCell textCell = super.createPropertyEditor();

        PropertyExpansionUI.addGetDataMenuItem(textCell, getModelItem());

        return textCell;
    }

    @Override
    public boolean onClose(boolean canCancel) {
        dbConnContainer.removeResourceContainerListener(internalDBConnectionContainerListener);
        ModelSupport.getModelItemProject(getModelItem()).removeProjectListener(projectListener);

        return super.onClose(canCancel);
    }

    /**
     * The stored procedure flag is written to the step at once, while the confirmation dialog is
     * deferred with invokeLater so it appears after the checkbox event completes.
     */
    protected void addStoreProcedureChangeListener() {
        isStoredProcedureCheckBox.addItemListener(event -> {
            jdbcRequestTestStep.setStoredProcedure(((JCheckBox) event.getSource()).isSelected());

            SwingUtilities.invokeLater(() -> {
                if (UISupport.confirm(messages.get("ProJdbcRequestTestStepDesktopPanel.ResetQueryAndPropertiesDialog.Question"),
                        messages.get("ProJdbcRequestTestStepDesktopPanel.ResetQueryAndPropertiesDialog.Title"))) {
                    // Confirming clears both the query text and every property of the step, since
                    // a query and its parameters do not carry over between plain queries and
                    // stored procedures.
                    queryArea.setText("");

                    ((JdbcRequestTestStep) getPropertyHolderTable().getHolder()).removeAllProperties();
                }
            });

            // Runs before the deferred dialog, so the build-query button is hidden or shown
            // immediately, whatever the user answers.
            configureWizardButtonAction();
        });
    }

    protected void addDriverDocumentListener() {
        driverTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                // The shared isUpdating flag is set around the write, so a listener that checks it
                // does not write back while this update is in progress.
                if (!isUpdating) {
                    isUpdating = true;
                    // The value is read from the form by its "Driver" label, not from the document
                    // passed in.
                    jdbcRequestTestStep.setDriver(configForm.getComponentValue("Driver"));
                    isUpdating = false;
                }

                // Every driver edit recomputes test, submit and wizard state, because each depends
                // on whether driver and connection string are filled.
                testConnectionButton.setEnabled(enableTestConnection());
                submitButton.setEnabled(enableSubmit());
                configureWizardButtonAction();
            }
        });
    }

    protected void addConnStrDocumentListener() {
        connStrTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                if (!isUpdating) {
                    isUpdating = true;
                    // Read from the form by its "Connection String" label, guarded by isUpdating
                    // like the driver listener.
                    jdbcRequestTestStep.setConnectionString(configForm.getComponentValue("Connection String"));
                    isUpdating = false;
                }

                testConnectionButton.setEnabled(enableTestConnection());
                submitButton.setEnabled(enableSubmit());
                configureWizardButtonAction();
            }
        });
    }

    /**
     * Writes the password to the step on every edit, without the isUpdating guard used by the
     * driver and connection string listeners.
     */
    protected void addPasswordDocumentListener() {
        passField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                jdbcRequestTestStep.setPassword(configForm.getComponentValue("Password:"));
                testConnectionButton.setEnabled(enableTestConnection());
                submitButton.setEnabled(enableSubmit());
                configureWizardButtonAction();
            }
        });
    }

    /**
     * Chooses the build-query button's action. Stored procedures always hide it. Any
     * dbConnectionName other than "<None>", including null, gets BuildQueryWizardAction. With
     * "<None>", complete manual details also get BuildQueryWizardAction, while incomplete ones get
     * DriverConnStringAndQueryWizardAction so the wizard can collect them first.
     */
    private void configureWizardButtonAction() {
        if (!"<None>".equals(dbConnectionName)) {
            if (jdbcRequestTestStep.isStoredProcedure()) {
                queryBuilderWizardButton.setVisible(false);
            } else {
                queryBuilderWizardButton.setVisible(true);

                BuildQueryWizardAction buildQueryWizardAction = new BuildQueryWizardAction();
                queryBuilderWizardButton.setAction(buildQueryWizardAction);
            }
        } else {
            // Manual details count as complete when driver and connection string are non-blank and
            // either isNeededPassword reports no password is needed or a password is present.
            // Example: driver and connection string filled, a password needed but blank, leads to
            // the collecting wizard.
            if (!StringUtils.isBlank(jdbcRequestTestStep.getDriver())
                    && !StringUtils.isBlank(jdbcRequestTestStep.getConnectionString())
                    && (!JdbcRequestTestStep.isNeededPassword(jdbcRequestTestStep.getConnectionString()) || !StringUtils.isBlank(jdbcRequestTestStep.getPassword()))) {
                if (jdbcRequestTestStep.isStoredProcedure()) {
                    queryBuilderWizardButton.setVisible(false);
                } else {
                    queryBuilderWizardButton.setVisible(true);

                    BuildQueryWizardAction buildQueryWizardAction = new BuildQueryWizardAction();
                    queryBuilderWizardButton.setAction(buildQueryWizardAction);
                }
            } else {
                if (jdbcRequestTestStep.isStoredProcedure()) {
                    queryBuilderWizardButton.setVisible(false);
                } else {
                    queryBuilderWizardButton.setVisible(true);

                    DriverConnStringAndQueryWizardAction driverConnStringAndQueryWizardAction = new DriverConnStringAndQueryWizardAction();
                    queryBuilderWizardButton.setAction(driverConnStringAndQueryWizardAction);
                }
            }
        }
    }

    @Override
    protected boolean enableTestConnection() {
        if (super.enableTestConnection() || !StringUtils.isBlank(dbConnectionName)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean enableSubmit() {
        if (super.enableSubmit() || (!(StringUtils.isBlank(dbConnectionName) || StringUtils.isBlank(jdbcRequestTestStep.getQuery())))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Re-reads the container, which can differ after a switch into or out of environment mode,
     * moves the listener to it, reloads the names and tries to reselect the previous connection
     * under the current environment.
     */
    private void repopulateDbConnectionCombo() {
        repopulating = true;

        DefaultDatabaseConnectionContainer currentContainer = getDatabaseConnectionContainer();
        if (currentContainer != dbConnContainer) {
            dbConnContainer.removeResourceContainerListener(internalDBConnectionContainerListener);
            currentContainer.addResourceContainerListener(internalDBConnectionContainerListener);
        }
        dbConnContainer = currentContainer;
        String[] dbConnectionsList = dbConnContainer.getResourceNames(((WsdlProject) ModelSupport.getModelItemProject(getModelItem())).getActiveEnvironment());
        // The environment qualifier is stripped before the items are cleared, because the
        // selection is lost once removeAllItems runs.
        String selectedConnName = DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName((String) dbConnectionCombo.getSelectedItem());

        dbConnectionCombo.removeAllItems();
        for (String dbConnElement : dbConnectionsList) {
            dbConnectionCombo.addItem(dbConnElement);
        }
        // The bare name is requalified with the new active environment, so a connection keeps its
        // selection across environment switches when the new list holds that form of the name.
        if (StringUtils.isNotBlank(selectedConnName)) {
            String activeEnvironment = ((WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem())).getActiveEnvironmentName();
            String envDatabaseName = DefaultDatabaseConnectionContainer.createEnvironmentResourceName(selectedConnName, activeEnvironment);
            dbConnectionCombo.setSelectedItem(envDatabaseName);
        }

        // "<Create New>" is not a real connection, fall back to "<None>"
        if (dbConnectionCombo.getSelectedItem().equals("<Create New>")) {
            dbConnectionCombo.setSelectedItem("<None>");
            dbConnectionName = "<None>";
            projectDbConnectionSelected = false;
        }

        // Cleared last, so every event fired during the rebuild above was ignored by the selection
        // handler.
        repopulating = false;
    }

    /**
     * Writes the connection name to the step; null clears it, meaning the step uses its own driver
     * and connection string.
     */
    private void saveConfig(String dbConnectionName) {
        ((ProJdbcRequestTestStep) getModelItem()).setDbConnectionName(dbConnectionName);
    }

    /**
     * Opens the query builder on the current query text; emptyQuery is false, so the existing
     * query is kept as the starting point.
     */
    public class BuildQueryWizardAction extends AbstractAction {

        public BuildQueryWizardAction() {
            putValue(SMALL_ICON, ImagePath.themed("/options.svg"));
            putValue(SHORT_DESCRIPTION, "Build query");
        }

        public void actionPerformed(ActionEvent e) {
            doQueryBuilder(false);
        }
    }

    //Display wizard - Data Source Select query node
    public class DriverConnStringAndQueryWizardAction extends AbstractAction {

        public DriverConnStringAndQueryWizardAction() {
            putValue(SMALL_ICON, ImagePath.themed("/options.svg"));
            putValue(SHORT_DESCRIPTION, "Use a configuration wizard");
        }

        public void actionPerformed(ActionEvent e) {
            // The wizard starts from the step's current driver, connection string, password,
            // connection properties, stored procedure flag, query text and properties table.
            dbConnAndQueryWizard = new DBConnectionAndQueryWizard("Data Source Select query", null, jdbcRequestTestStep.getModelItem(),
                    jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString(),
                    jdbcRequestTestStep.getPassword(), ((ProJdbcRequestTestStep) jdbcRequestTestStep).getConnectionProperties(),
                    jdbcRequestTestStep.isStoredProcedure(), queryArea.getText(), false, convertPropertiesHolderToMap(ProJdbcRequestTestStepDesktopPanel.this.propertyHolderTable), true);

            //the Driver, Connection and Pass from wizard will be updated and displayed
            //if the wizard finished successfully
            if (dbConnAndQueryWizard.configureDrvConStrAndQuery()) {
                // Each value is written to the step and then shown in its field; the text changes
                // also fire the field listeners, which write the same values again.
                jdbcRequestTestStep.setDriver(dbConnAndQueryWizard.getDriver());
                driverTextField.setText(dbConnAndQueryWizard.getDriver());
                jdbcRequestTestStep.setConnectionString(dbConnAndQueryWizard.getConnectionString());
                connStrTextField.setText(dbConnAndQueryWizard.getConnectionString());
                jdbcRequestTestStep.setPassword(dbConnAndQueryWizard.getPassword());
                passField.setText(dbConnAndQueryWizard.getPassword());
                setQuery(dbConnAndQueryWizard.getQuery());
                ((ProJdbcRequestTestStep) jdbcRequestTestStep).setConnectionProperties(dbConnAndQueryWizard.getConnectionProperties());
            }
            // Runs whether or not the wizard finished; if the flag changes, the checkbox's item
            // listener updates the step and asks whether to clear the query.
            isStoredProcedureCheckBox.setSelected(dbConnAndQueryWizard.isStoredProcedure());

            // The wizard is released and the field cleared, so dbConnAndQueryWizard holds a wizard
            // only while one is open.
            dbConnAndQueryWizard.release();
            dbConnAndQueryWizard = null;
        }
    }

    /**
     * Tests with the selected project connection when one is in use, otherwise with the step's own
     * settings and connection properties.
     */
    public class TestProConnectionAction extends TestConnectionAction {

        public TestProConnectionAction() {
            putValue(SMALL_ICON, ImagePath.themed("/start.svg"));
            putValue(SHORT_DESCRIPTION, "Test the current Connection");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // Built on the model item so property expansions in driver, connection string or
                // password can be resolved for the test.
                PropertyExpansionContext context = new DefaultPropertyExpansionContext(getModelItem());
                if (projectDbConnectionSelected) {
                    // try-with-resources closes the test connection as soon as success has been
                    // reported.
                    try (Connection connection = JdbcUtils.initConnection(context, databaseConnection.getDriver(), databaseConnection.getConnectionString(), databaseConnection.getPassword(), databaseConnection.getJdbcConnectionProperties())) {
                        UISupport.showInfoMessage("The Connection Successfully Tested");
                    }
                } else {
                    try (Connection connection = JdbcUtils.initConnection(context, jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString(), jdbcRequestTestStep.getPassword(),
                            ((ProJdbcRequestTestStep) jdbcRequestTestStep).getConnectionProperties().getJdbcConnectionProperties())) {
                        UISupport.showInfoMessage("The Connection Successfully Tested");
                    }
                }

            } catch (Exception ex) {
                UISupport.showErrorMessage(ex.toString());
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dbConnectionCombo.setEnabled(enabled);

        if (enabled) {
            driverTextField.setEnabled(plainFieldsEnabledBeforeSubmit);
            connStrTextField.setEnabled(plainFieldsEnabledBeforeSubmit);
            passField.setEnabled(plainFieldsEnabledBeforeSubmit);
        } else {
            driverTextField.setEnabled(enabled);
            connStrTextField.setEnabled(enabled);
            passField.setEnabled(enabled);
        }

        queryBuilderWizardButton.setEnabled(enabled);
    }

    /**
     * Asks the container to create a connection, then selects it; setSelectedItem also re-enters
     * handleDbConnectionSelection through the combo's action listener.
     */
    private void createNewConnection() {
        databaseConnection = dbConnContainer.createNewResource();

        // null when the user cancelled creating the connection
        if (databaseConnection != null) {
            dbConnectionCombo.addItem(databaseConnection.getName());
            dbConnectionCombo.setSelectedItem(databaseConnection.getName());
            dbConnectionName = databaseConnection.getName();

            driverTextField.setText(databaseConnection.getDriver());
            connStrTextField.setText(databaseConnection.getConnectionString());
            passField.setText(databaseConnection.getPassword());

            projectDbConnectionSelected = true;

            // Saves the name exactly as getName returns it, without passing it through
            // removeEnvironmentFromResourceName.
            saveConfig(dbConnectionName);
        } else {
            projectDbConnectionSelected = false;

            saveConfig(null);
            // Selecting "<None>" fires the selection handler again, which unlocks the manual
            // fields and refreshes the buttons.
            dbConnectionCombo.setSelectedItem("<None>");
        }
    }

    //we generate query when is changed conn
    private void queryToCreateQuery() {
        if (!jdbcRequestTestStep.isStoredProcedure() && UISupport.confirm("Connection has changed, build Query?", "New Connection")) {
            doQueryBuilder(true);
        }
    }

    //configure the selected DB Connection with the container's wizard
    private class ConfigureDataConnectionAction extends AbstractAction {
        public ConfigureDataConnectionAction() {
            super(CONFIGURE_BUTTON_TEXT);
            putValue(SMALL_ICON, ImagePath.themed("/options.svg"));
            putValue(SHORT_DESCRIPTION, "Configures the selected Data Connection using a wizard");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            dbConnContainer.configureResource(databaseConnection);
        }
    }

    /**
     * Edits the manual driver, connection string, password and connection properties; it is
     * enabled only while no project connection is selected.
     */
    private class ConfigureConnectionPropertiesAction extends AbstractAction {
        public ConfigureConnectionPropertiesAction() {
            super(CONFIGURE_BUTTON_TEXT);
            putValue(SMALL_ICON, ImagePath.themed("/options.svg"));
            putValue(SHORT_DESCRIPTION, "Configure Database Connection Properties");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            databaseConnectionWizard = new DatabaseConnectionWizard(jdbcRequestTestStep.getModelItem(), jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString(),
                    jdbcRequestTestStep.getPassword(), ((ProJdbcRequestTestStep) jdbcRequestTestStep).getConnectionProperties());
            databaseConnectionWizard.configure();

            // On completion the new values go into the fields, whose listeners write the driver
            // and connection string to the step; then the user is offered a rebuilt query.
            if (!databaseConnectionWizard.isWizardCanceled()) {
                driverTextField.setText(databaseConnectionWizard.getDriver());
                connStrTextField.setText(databaseConnectionWizard.getConnectionString());
                passField.setText(databaseConnectionWizard.getPassword());

                queryToCreateQuery();
            }
        }
    }

    //run the Query Builder
    public void doQueryBuilder(final boolean emptyQuery) {
        if (projectDbConnectionSelected) {
            dbConnAndQueryWizard = new DBConnectionAndQueryWizard(getDatabaseConnectionContainer(), "Data Source Select query", jdbcRequestTestStep, getJdbcRequestTestStep().getModelItem(),
                    dbConnectionName, jdbcRequestTestStep.isStoredProcedure(), queryArea.getText(), emptyQuery, convertPropertiesHolderToMap(ProJdbcRequestTestStepDesktopPanel.this.propertyHolderTable), true);
        } else {
            dbConnAndQueryWizard = new DBConnectionAndQueryWizard("Data Source Select query", jdbcRequestTestStep, getJdbcRequestTestStep().getModelItem(),
                    jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString(),
                    jdbcRequestTestStep.getPassword(), ((ProJdbcRequestTestStep) jdbcRequestTestStep).getConnectionProperties(),
                    jdbcRequestTestStep.isStoredProcedure(), queryArea.getText(), emptyQuery, convertPropertiesHolderToMap(ProJdbcRequestTestStepDesktopPanel.this.propertyHolderTable), true);
        }

        dbConnAndQueryWizard.configureBuilderQuery();

        //put the query generated in the query text
        setQuery(dbConnAndQueryWizard.getQuery());
        setPropertyHolderTable(dbConnAndQueryWizard.getPreparedProperties());

        dbConnAndQueryWizard.release();
        dbConnAndQueryWizard = null;
    }

    //Refresh connection string and display it in the UI
    private void setConnectionProperties() {
        if (databaseConnection != null) {
            String driver = databaseConnection.getDriver();
            String connectionString = databaseConnection.getConnectionString();
            String password = databaseConnection.getPassword();

            driverTextField.setText(driver);
            connStrTextField.setText(connectionString);
            passField.setText(password);
        }
    }


    /**
     * Reads column 0 as the property name and column 1 as its value for every row. Example: rows
     * (id, 5) and (name, x) give the map {id=5, name=x}.
     */
    public StringToStringMap convertPropertiesHolderToMap(PropertyHolderTable propertyHolderTable) {
        StringToStringMap preparedProperties = new StringToStringMap();

        for (int i = 0; i < propertyHolderTable.getPropertiesTable().getRowCount(); i++) {
            String key = (String) propertyHolderTable.getPropertiesTable().getValueAt(i, 0);
            String value = (String) propertyHolderTable.getPropertiesTable().getValueAt(i, 1);
            preparedProperties.put(key, value);
        }

        return preparedProperties;
    }

    /**
     * In environment mode the active environment's container is used, otherwise the project's own
     * container; because the answer can change between calls, repopulateDbConnectionCombo compares
     * it with dbConnContainer.
     */
    private DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(getModelItem());

        DefaultDatabaseConnectionContainer wizardDbConnContainer;
        if (project.isEnvironmentMode()) {
            wizardDbConnContainer = ((EnvironmentImpl) project.getActiveEnvironment()).getDatabaseConnectionContainer();
        } else {
            wizardDbConnContainer = project.getDatabaseConnectionContainer();
        }
        return wizardDbConnContainer;
    }

}
