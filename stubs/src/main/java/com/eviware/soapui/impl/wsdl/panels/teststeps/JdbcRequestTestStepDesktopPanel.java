// Stand-in for the host platform's editor of a JDBC Request step: a Run button, the request editor (its views: the
// configuration form with the step's properties, the raw request) and the response XML of the last run.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequest;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;

public abstract class JdbcRequestTestStepDesktopPanel extends ModelItemDesktopPanel<JdbcRequestTestStep> {
    protected final JdbcRequestTestStep jdbcRequestTestStep;
    protected SimpleForm configForm;
    protected JTextField driverTextField;
    protected JTextField connStrTextField;
    protected JPasswordField passField;
    protected JButton reconfigureConnPropertiesButton;
    protected JButton testConnectionButton;
    protected JButton submitButton;
    protected JCheckBox isStoredProcedureCheckBox;
    protected JCheckBox convertColumnNamesToUpperCaseCheckBox;
    protected JTextArea queryArea;
    protected PropertyHolderTable propertyHolderTable;
    protected JTextArea responseArea;
    /**
     * Set while a field is written back to the step, so that the step's change is not copied into the field again.
     */
    protected boolean isUpdating;
    private boolean built;

    protected JdbcRequestTestStepDesktopPanel(JdbcRequestTestStep modelItem) {
        super(modelItem);
        this.jdbcRequestTestStep = modelItem;
    }

    /**
     * The editors are built when the desktop first shows the panel, after the subclass's constructor has run.
     */
    @Override
    public JComponent getComponent() {
        if (!built) {
            built = true;
            buildUI();
        }
        return this;
    }

    private void buildUI() {
        submitButton = new JButton(new SubmitAction());
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(submitButton);
        add(toolbar, BorderLayout.NORTH);
        responseArea = new JTextArea();
        responseArea.setEditable(false);
        responseArea.getAccessibleContext().setAccessibleName("Response");
        showResponse();
        JSplitPane split = UISupport.createHorizontalSplit(buildRequestEditor(), new JScrollPane(responseArea));
        split.setDividerLocation(640);
        add(split, BorderLayout.CENTER);
        submitButton.setEnabled(enableSubmit());
    }

    protected abstract JComponent buildRequestEditor();

    public JdbcRequestTestStep getJdbcRequestTestStep() {
        return jdbcRequestTestStep;
    }

    /**
     * The driver, connection string, password, connection properties, test connection, stored procedure, column
     * name case and SQL rows of the configuration form.
     */
    protected void createSimpleJdbcConfigForm() {
        driverTextField = configForm.appendTextField("Driver", "The JDBC driver class");
        driverTextField.setText(StringUtils.defaultString(jdbcRequestTestStep.getDriver()));
        connStrTextField = configForm.appendTextField("Connection String", "The JDBC connection string");
        connStrTextField.setText(StringUtils.defaultString(jdbcRequestTestStep.getConnectionString()));
        passField = configForm.appendPasswordField("Password:", "Replaces PASS_VALUE in the connection string");
        passField.setText(StringUtils.defaultString(jdbcRequestTestStep.getPassword()));
        addPasswordDocumentListener();
        reconfigureConnPropertiesButton = configForm.addButtonWithoutLabelToTheRight("Configure", null);
        testConnectionButton = configForm.addButtonWithoutLabelToTheRight("Test Connection", null);
        isStoredProcedureCheckBox = configForm.appendCheckBox("Stored Procedure", "The SQL calls a stored procedure",
                jdbcRequestTestStep.isStoredProcedure());
        convertColumnNamesToUpperCaseCheckBox = configForm.appendCheckBox("Column Names", "Convert to upper case",
                jdbcRequestTestStep.isConvertColumnNamesToUpperCase());
        queryArea = new JTextArea(StringUtils.defaultString(jdbcRequestTestStep.getQuery()), 8, 50);
        queryArea.getAccessibleContext().setAccessibleName("SQL Query");
        queryArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                jdbcRequestTestStep.setQuery(queryArea.getText());
                submitButton.setEnabled(enableSubmit());
            }
        });
        JScrollPane queryScrollPane = new JScrollPane(queryArea);
        queryScrollPane.setMinimumSize(new Dimension(300, 120));
        configForm.append("SQL Query", queryScrollPane);
        addPropertyExpansionPopup();
    }

    protected abstract void addPasswordDocumentListener();

    protected void addPropertyExpansionPopup() {
    }

    protected void addResultColumnsNamesToUpperCaseChangeListener() {
        convertColumnNamesToUpperCaseCheckBox.addItemListener(
                event -> jdbcRequestTestStep.setConvertColumnNamesToUpperCase(
                        convertColumnNamesToUpperCaseCheckBox.isSelected()));
    }

    /**
     * The table of the step's properties, the named parameters of its SQL, with a text cell for their values.
     */
    protected JComponent buildProperties() {
        propertyHolderTable = new PropertyHolderTable(jdbcRequestTestStep);
        propertyHolderTable.getPropertiesTable().getColumnModel().getColumn(1)
                .setCellEditor(new DefaultCellEditor(createPropertyEditor()));
        return propertyHolderTable;
    }

    protected SBTextCell createPropertyEditor() {
        return new SBTextCell();
    }

    public PropertyHolderTable getPropertyHolderTable() {
        return propertyHolderTable;
    }

    /**
     * The step's properties become the prepared properties, with their values.
     */
    protected void setPropertyHolderTable(StringToStringMap preparedProperties) {
        jdbcRequestTestStep.removeAllProperties();
        if (preparedProperties != null) {
            for (Map.Entry<String, String> entry : preparedProperties.entrySet()) {
                jdbcRequestTestStep.addProperty(entry.getKey()).setValue(entry.getValue());
            }
        }
    }

    protected void setQuery(String query) {
        queryArea.setText(query);
    }

    protected boolean enableTestConnection() {
        return StringUtils.isNoneBlank(jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString());
    }

    protected boolean enableSubmit() {
        return enableTestConnection() && StringUtils.isNotBlank(jdbcRequestTestStep.getQuery());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        submitButton.setEnabled(enabled && enableSubmit());
        queryArea.setEditable(enabled);
        testConnectionButton.setEnabled(enabled && enableTestConnection());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (JdbcRequestTestStep.RESPONSE_PROPERTY.equals(event.getPropertyName()) && responseArea != null) {
            SwingUtilities.invokeLater(this::showResponse);
        }
    }

    private void showResponse() {
        responseArea.setText(StringUtils.defaultString(jdbcRequestTestStep.getJdbcRequest().getResponse()));
    }

    /**
     * Runs the step on a pool thread; a failed run shows its messages in place of the response.
     */
    private class SubmitAction extends AbstractAction {
        SubmitAction() {
            putValue(SMALL_ICON, ImagePath.themed("/start.svg"));
            putValue(SHORT_DESCRIPTION, "Submit the request to the database");
            putValue(NAME, "Run");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setEnabled(false);
            ThreadPools.getThreadPool().submit(() -> {
                WsdlTestStepResult result = (WsdlTestStepResult) jdbcRequestTestStep.run(null,
                        new WsdlTestRunContext(jdbcRequestTestStep));
                SwingUtilities.invokeLater(() -> {
                    setEnabled(true);
                    if (result.getError() != null) {
                        responseArea.setText(String.join("\n", result.getMessages()));
                    }
                });
            });
        }
    }

    /**
     * Opens a connection and closes it again; the subclass says which.
     */
    public abstract class TestConnectionAction extends AbstractAction {
        protected TestConnectionAction() {
            super("Test Connection");
        }
    }

    /**
     * The tabbed views of the request.
     */
    protected static class JdbcRequestEditor extends JPanel {
        private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);

        public JdbcRequestEditor(JdbcRequestTestStepDesktopPanel panel) {
            super(new BorderLayout());
            add(tabs, BorderLayout.CENTER);
        }

        public void addEditorView(EditorView<?> view) {
            tabs.addTab(view.getTitle(), view.getComponent());
        }
    }

    /**
     * A view of the request that has no document of its own.
     */
    private abstract static class RequestView implements EditorView<EditorDocument> {
        private final String title;

        RequestView(String title) {
            this.title = title;
        }

        @Override
        public String getViewId() {
            return title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public EditorDocument getDocument() {
            return null;
        }

        @Override
        public void setDocument(EditorDocument document) {
        }

        @Override
        public void release() {
        }
    }

    /**
     * The view of the configuration form; the subclass builds it.
     */
    protected abstract class JdbcConfigureView extends RequestView {
        protected JPanel configPanel;
        protected JPanel panel;
        protected JComponent propertiesTableComponent;
        protected JComponent component;

        protected JdbcConfigureView() {
            super("Configure");
        }

        protected abstract void buildView();

        @Override
        public JComponent getComponent() {
            if (component == null) {
                buildView();
            }
            return component;
        }
    }

    /**
     * The request as it goes to the database: the SQL and the parameter values, expanded.
     */
    protected static class JdbcRawRequestEditor extends RequestView {
        private final JdbcRequest request;
        private final JTextArea area = new JTextArea();

        public JdbcRawRequestEditor(JdbcRequest request) {
            super("Raw");
            this.request = request;
            area.setEditable(false);
        }

        @Override
        public JComponent getComponent() {
            JdbcRequestTestStep step = request.getTestStep();
            WsdlTestRunContext context = new WsdlTestRunContext(step);
            StringBuilder raw = new StringBuilder(PropertyExpander.expandProperties(context, step.getQuery()));
            for (TestProperty property : step.getPropertyList()) {
                raw.append('\n').append(property.getName()).append(" = ")
                        .append(PropertyExpander.expandProperties(context, property.getValue()));
            }
            area.setText(raw.toString());
            return new JScrollPane(area);
        }
    }
}
