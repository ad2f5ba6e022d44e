// Stand-in for the host platform's table of a security scan's parameters: add (label, property, path), remove and
// copy; a path is edited in its cell or picked in the add dialog's path field; until a parameter is added the
// panel asks for one.
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.security.SecurityCheckedParameter;
import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.impl.swing.SwingXFormDialog;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

public class SecurityCheckedParametersTablePanel extends SBPanel implements ListSelectionListener {
    protected static final MessageSupport messages = MessageSupport.getMessages(SecurityCheckedParametersTablePanel.class);
    protected final SecurityParametersTableModel model;
    protected final Map<String, TestProperty> properties;
    protected final AbstractSecurityScanWithProperties securityScan;
    protected JXToolBar toolbar;
    protected JTable table;
    protected CallToActionPanelHelper callToActionPanelHelper;
    protected JTextArea pathPane;
    private SwingXFormDialog dialog;
    private final JTextField label = new JTextField(20);

    public SecurityCheckedParametersTablePanel(SecurityParametersTableModel model, Map<String, TestProperty> properties,
                                               AbstractSecurityScanWithProperties securityScan) {
        this.model = model;
        this.properties = properties;
        this.securityScan = securityScan;
        init();
    }

    protected void init() {
        setLayout(new BorderLayout());
        toolbar = UISupport.createToolbar();
        toolbar.add(UISupport.createToolbarButton(new AddNewParameterAction(this)));
        toolbar.add(UISupport.createToolbarButton(new RemoveParameterAction(this)));
        toolbar.add(UISupport.createToolbarButton(new CopyParameterAction(this)));
        add(toolbar, BorderLayout.NORTH);
        table = JTableFactory.getInstance().makeJXTable(model);
        table.getSelectionModel().addListSelectionListener(this);
        table.setDefaultEditor(String.class, getDefaultCellEditor());
        callToActionPanelHelper = initCallToActionPanelHelper(new CommonJScrollPane(table));
        updateCallToActionState();
        add(callToActionPanelHelper.getComponent(), BorderLayout.CENTER);
        pathPane = SBTextAreaFactory.createTextArea().build();
    }

    protected CallToActionPanelHelper initCallToActionPanelHelper(JComponent content) {
        return new CallToActionPanelHelper("Add the parameters that the scan mutates", new AddNewParameterAction(this),
                "Add Parameter", content);
    }

    protected void updateCallToActionState() {
        callToActionPanelHelper.showContentPanel(model.getRowCount() > 0);
    }

    protected TableCellEditor getDefaultCellEditor() {
        return new XPathCellRender();
    }

    protected JTextArea getPathPane() {
        return pathPane;
    }

    protected JTextField getLabel() {
        return label;
    }

    protected JPanel buildPathSelector() {
        JPanel panel = new SBPanel(new BorderLayout());
        panel.add(new CommonJScrollPane(getPathPane()), BorderLayout.CENTER);
        return panel;
    }

    protected void enablePathField(boolean enabled) {
        pathPane.setEnabled(enabled);
    }

    /**
     * The dialog that adds a parameter: its label, the test step property and the path into its value.
     */
    protected SwingXFormDialog getDialog() {
        if (dialog == null) {
            dialog = new SwingXFormDialog("Add Parameter", "A value of a test step property for the scan to mutate");
            dialog.addField("Label", "The name of the parameter", AFieldType.COMPONENT, null);
            dialog.getFormField("Label").setProperty("component", label);
            dialog.addField("Parameter", "The test step property", AFieldType.ENUMERATION,
                    properties.keySet().toArray(new String[0]));
            dialog.addField("Path", "The path of the value in the property", AFieldType.COMPONENT, null);
            dialog.getFormField("Path").setProperty("component", buildPathSelector());
            dialog.getFormField("Parameter").addFormFieldListener((field, newValue, oldValue) ->
                    enablePathField(newValue != null && properties.get(newValue) != null
                            && !properties.get(newValue).getValue().isBlank()));
        }
        return dialog;
    }

    protected ModelItem getSourceTestStep() {
        return securityScan.getTestStep();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            securityScan.refreshRestrictionLabel(table.getSelectedRow());
        }
    }

    public static class AddNewParameterAction extends AbstractAction {
        private final SecurityCheckedParametersTablePanel panel;

        public AddNewParameterAction(SecurityCheckedParametersTablePanel panel) {
            super("Add Parameter");
            this.panel = panel;
            putValue(Action.SHORT_DESCRIPTION, "Adds a parameter to the scan");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            panel.getLabel().setText("");
            panel.getPathPane().setText("");
            while (panel.getDialog().show()) {
                String label = panel.getLabel().getText().trim();
                if (label.isEmpty()) {
                    UISupport.showErrorMessage("The parameter needs a label");
                } else if (!panel.model.addParameter(label, panel.getDialog().getValue("Parameter"),
                        panel.getPathPane().getText())) {
                    UISupport.showErrorMessage("A parameter labelled " + label + " is there already");
                } else {
                    panel.updateCallToActionState();
                    return;
                }
            }
        }
    }

    public static class RemoveParameterAction extends AbstractAction {
        private final SecurityCheckedParametersTablePanel panel;

        public RemoveParameterAction(SecurityCheckedParametersTablePanel panel) {
            super("Remove Parameter");
            this.panel = panel;
            putValue(Action.SHORT_DESCRIPTION, "Removes the selected parameter");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int row = panel.table.getSelectedRow();
            if (row >= 0) {
                panel.model.removeRow(panel.table.convertRowIndexToModel(row));
                panel.updateCallToActionState();
            }
        }
    }

    public static class CopyParameterAction extends AbstractAction {
        private final SecurityCheckedParametersTablePanel panel;

        public CopyParameterAction(SecurityCheckedParametersTablePanel panel) {
            super("Copy Parameter");
            this.panel = panel;
            putValue(Action.SHORT_DESCRIPTION, "Adds a copy of the selected parameter under a new label");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int row = panel.table.getSelectedRow();
            if (row < 0) {
                return;
            }
            SecurityCheckedParameter parameter = panel.model.getParameterAt(panel.table.convertRowIndexToModel(row));
            String label = UISupport.prompt("Label of the copy", "Copy Parameter", parameter.getLabel() + " copy");
            if (label != null && !panel.model.addParameter(label, parameter.getName(), parameter.getXpath())) {
                UISupport.showErrorMessage("A parameter labelled " + label + " is there already");
            }
        }
    }
}
