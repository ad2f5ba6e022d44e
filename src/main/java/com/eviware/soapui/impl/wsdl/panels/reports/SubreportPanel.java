/*
 * Shows a project's subreport templates in a filterable list above an editor, with toolbar actions
 * to add, save, clone, delete and rename them. The list panel reports selection changes as
 * "selected" property events. propertyChange then writes editor text back into the previously
 * selected project-scoped template, records the new one in selectedReportTemplate, loads it into
 * the editor and enables actions according to its scope. Add, clone and delete only change the
 * project's reports. The list is rebuilt when the project's reporting calls back
 * reportTemplateAdded or reportTemplateRemoved. relase detaches the listeners that init registers.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.AddSubreportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.CloneSubreportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.DeleteReportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.RenameTemplateAction;
import com.eviware.soapui.reporting.engine.jasper.ReportTemplateGenerator;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.reporting.support.ReportingListeners;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubreportPanel extends SBPanel implements PropertyChangeListener, ReportingListeners {
    /**
     * The leading "ALL" matches the initial type filter passed to ReportListPanel in init. Each
     * entry is handed to the list panel as a plain string when chosen.
     */
    private static final String[] REPORT_TYPE_FILTER_ITEMS = {"ALL",
            ReportTypeConfig.PROJECT.toString(),
            ReportTypeConfig.INTERFACE.toString(),
            ReportTypeConfig.TESTSUITE.toString(),
            ReportTypeConfig.TESTCASE.toString(),
            ReportTypeConfig.SECURITYTESTCASE.toString(),
            ReportTypeConfig.MOCKSERVICE.toString(),
            ReportTypeConfig.LOADUITEST.toString(),
            ReportTypeConfig.COMMON.toString()};

    private static final String[] REPORT_SCOPE_FILER_ITEMS = {"ALL",
            ScopeTypeConfig.GLOBAL.toString(),
            ScopeTypeConfig.PROJECT.toString()};

    private static Logger log = LogManager.getLogger(SubreportPanel.class);

    /**
     * Snapshot of the project's subreport templates, refilled from the report manager by reset and
     * by the add and remove callbacks. The add action looks up its source template here by the
     * dialog list's selected index.
     */
    private ArrayList<ReportTemplate> subreports = new ArrayList<>();
    private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();

    private ReportListPanel reportListPanel;
    private ReportEditor reportEditor;
    private WsdlProjectPro project;
    private JButton addSubreport;
    private JButton deleteSubreport;
    private JButton cloneSubreport;
    private JButton renameSubreport;
    /**
     * Current selection, or null when nothing is selected; set by selection events and by the add
     * and remove callbacks, and read by every toolbar action.
     */
    protected ReportTemplate selectedReportTemplate;
    private JButton saveSubreport;
    private SBComboBox<String> cboxScope;
    private SBComboBox<String> cboxType;

    private static final MessageSupport messages = MessageSupport.getMessages(SubreportPanel.class);

    public SubreportPanel(WsdlProjectPro project) {
        super(new BorderLayout());
        this.project = project;
        this.subreports.addAll(reportManager.getSubReportsListForProject(project));
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, GlobalStyles.defaultBorderColor()),
                BorderFactory.createEmptyBorder(16, 16, 16, 16)));
        init();
    }

    private void init() {
        // Builds the new subreport either from the generator's empty template or as a copy of a
        // listed template, forces SUBREPORT level and PROJECT scope, and adds it to the project.
        // The panel itself is refreshed later through reportTemplateAdded.
        addSubreport = SBButtonBuilder.createOutlineIconButton(new AddSubreportTemplate(project) {
            @Override
            protected void addSubreportToProject() {
                // A negative index means no source template was chosen in the dialog, so nothing
                // is added.
                if (reportTemplateList.getSelectedIndex() < 0) {
                    return;
                }

                ReportTemplate subreport = null;

                // The "Empty Template" entry is matched by name, ignoring case.
                if (reportTemplateList.getSelectedItem().toString().equalsIgnoreCase("Empty Template")) {
                    subreport = new ReportTemplate(ReportTemplateGenerator.getEmptyTemplate());
                } else {
                    subreport = new ReportTemplate(SubreportPanel.this.subreports.get(reportTemplateList.getSelectedIndex()));
                }

                subreport.setReportLevel(ReportLevelTypesConfig.SUBREPORT);
                subreport.setReportType((ReportTypeConfig.Enum) reportType.getSelectedItem());
                // The "<custom>" choice is stored as a null data source; any other choice is
                // stored by its name.
                subreport.setDataSource(((String) reportDataSource.getSelectedItem()).equals("<custom>") ? null : (String) reportDataSource.getSelectedItem());
                subreport.setScope(ScopeTypeConfig.PROJECT);
                subreport.setName(name.getText());
                SubreportPanel.this.project.addReport(subreport);
            }
        }).build();

        cloneSubreport = SBButtonBuilder.createOutlineIconButton(new CloneSubreportTemplate() {
            @Override
            protected void addSubreportToProject() {
                // Clones the current selection with the dialog's type, data source and name,
                // always in PROJECT scope, so a GLOBAL template can be copied into an editable
                // project one.
                if (selectedReportTemplate == null) {
                    return;
                }

				ReportTemplate subreport = new ReportTemplate(selectedReportTemplate);
				subreport.setReportType((ReportTypeConfig.Enum) reportType.getSelectedItem());
				subreport.setDataSource((String) reportDataSource.getSelectedItem());
				subreport.setScope(ScopeTypeConfig.PROJECT);
				subreport.setName(name.getText());
			    SubreportPanel.this.project.addReport(subreport);
            }

            @Override
            public ReportTemplate getSelected() {
                return selectedReportTemplate;
            }
        }).build();

        deleteSubreport = SBButtonBuilder.createOutlineIconButton(new DeleteReportTemplate() {
			@Override
			public void removeReport() {
                // Only the project is changed here; the list and editor are cleared by the
                // reportTemplateRemoved callback.
                if (selectedReportTemplate != null) {
                    SubreportPanel.this.project.removeReport(selectedReportTemplate);
                }			
			}
			
			@Override
			public String getActionDescription() {
				return "Delete Subreport Template";
			}
        }).build();

        renameSubreport = SBButtonBuilder.createOutlineIconButton(new RenameTemplateAction(project) {
            @Override
            protected void setNewName() {
                if (selectedReportTemplate != null) {
                    // The new name is checked against the project's subreports; on a clash an
                    // error is shown and the old name stays. updateUI repaints the list so the new
                    // name appears.
                    if (SoapUIJasperReportManager.getInstance().haveSubReportWithName(textField.getText(), SubreportPanel.this.project)) {
                        UISupport.showErrorMessage("Duplicate subreport name, it will not be renamed");
                    } else {
                        selectedReportTemplate.setName(textField.getText());
                        reportListPanel.updateUI();
                    }
                }
            }

            @Override
            protected void setOldName() {
                // Prefills the rename dialog with the current name, or with a prompt when nothing
                // is selected.
                if (selectedReportTemplate != null) {
                    textField.setText(selectedReportTemplate.getName());
                } else {
                    textField.setText("Select report first");
                }
            }

            @Override
            public String getActionDescription() {
                return "Rename Subreport Template";
            }
        }).build();

        saveSubreport = SBButtonBuilder.createOutlineIconButton(new SaveSubReportTemplate(this)).build();

        // Choosing a scope passes the string to the list panel's filter and then clears the list
        // selection.
        cboxScope = SBComboBoxFactory.small()
                .items(REPORT_SCOPE_FILER_ITEMS)
                .accessibleName("Report Scope")
                .actionListener(e -> {
                    reportListPanel.setScopeFilter((String) ((SBComboBox) e.getSource()).getSelectedItem());
                    reportListPanel.select(null);
                }).build();

        cboxType = SBComboBoxFactory.small()
                .items(REPORT_TYPE_FILTER_ITEMS)
                .accessibleName("Report Type")
                .actionListener(e -> {
                    reportListPanel.setTypeFilter((String) ((SBComboBox) e.getSource()).getSelectedItem());
                    reportListPanel.select(null);
                }).build();
        // Property events from this combobox also reach propertyChange; names other than
        // "selected" only rerun the action-enabling block.
        cboxType.addPropertyChangeListener(this);

        // Columns 0 to 4 hold the buttons and are followed by a push gap, then the two filters sit
        // in columns 5 and 6 with a 5px gap between them. Row 0 holds the labels and row 1 holds
        // the 32px-high controls.
        SBPanel toolbar = new SBPanel(new MigLayout("fillx", "0[][][][][]push[]5[]0", "0[][32px]0"));
        toolbar.add(new SBLabel("REPORT TYPE FILTER"), "cell 5 0");
        toolbar.add(new SBLabel("REPORT SCOPE FILTER"), "cell 6 0");

        toolbar.add(addSubreport, "cell 0 1");
        toolbar.add(saveSubreport, "cell 1 1");
        toolbar.add(cloneSubreport, "cell 2 1");
        toolbar.add(deleteSubreport, "cell 3 1");
        toolbar.add(renameSubreport, "cell 4 1");
        toolbar.add(cboxType, "cell 5 1, width 280px");
        toolbar.add(cboxScope, "cell 6 1, width 280px");

        toolbar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.defaultBorderColor()),
                BorderFactory.createEmptyBorder(0, 0, 16, 0)));

        add(toolbar, BorderLayout.NORTH);

        // Both filters start at "ALL", matching the first item of each combobox.
        reportListPanel = new ReportListPanel(project, false, "ALL", "ALL");
        reportEditor = new ReportEditor();
        reportListPanel.addPropertyChangeListener(this);

        JSplitPane splitPane = UISupport.createVerticalSplit(reportListPanel, reportEditor);
        splitPane.setBorder(BorderFactory.createEmptyBorder(16, 0, 0, 0));
        // Deferred until after layout so getHeight returns a real size; for example, a height of
        // 600 and a divider of 8 give (600 - 8) / 2 = 296, an even split.
        SwingUtilities.invokeLater(() -> {
            int totalHeight = splitPane.getHeight();
            int dividerSize = splitPane.getDividerSize();
            int dividerLocation = (totalHeight - dividerSize) / 2;
            splitPane.setDividerLocation(dividerLocation);
        });

        // Later resizes share extra space equally between the list and the editor.
        splitPane.setResizeWeight(0.5);

        add(splitPane, BorderLayout.CENTER);
        // Registers for template add and remove callbacks; the project's reporting keeps this
        // panel registered until relase runs.
        project.getReporting().addReportingListeners(this);
    }

    /**
     * Reverses the listener registrations made in init and releases the list panel.
     */
    public void relase() {
        reportListPanel.removePropertyChangeListener(this);
        reportListPanel.release();
        project.getReporting().removeReportingListener(this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("selected".equals(evt.getPropertyName())) {
            ReportTemplate oldValue = (ReportTemplate) evt.getOldValue();
            ReportTemplate newValue = (ReportTemplate) evt.getNewValue();

            // Must run before the editor is reloaded below, or unsaved edits to the old template
            // are lost. Only PROJECT-scope templates take the editor text; global ones are left
            // untouched.
            if (oldValue != null && ScopeTypeConfig.PROJECT.equals(oldValue.getScope())) {
                oldValue.setData(reportEditor.getText());
            }

            // oldValue is reused to carry the previous field value, so "selectedReport" listeners
            // see this panel's own old and new selection.
            oldValue = selectedReportTemplate;
            selectedReportTemplate = newValue;
            firePropertyChange("selectedReport", oldValue, selectedReportTemplate);

            if (selectedReportTemplate == null) {
                reportEditor.clear();
            } else {
                reportEditor.setText(selectedReportTemplate);
            }
        }

        // Runs for every property event. With no selection, all three actions are disabled. A
        // GLOBAL template can only be cloned. Any other scope enables delete, rename and clone.
        // The save action is never toggled here.
        if (selectedReportTemplate == null) {
            deleteSubreport.getAction().setEnabled(false);
            cloneSubreport.getAction().setEnabled(false);
            renameSubreport.getAction().setEnabled(false);
        } else if (ScopeTypeConfig.GLOBAL.equals(selectedReportTemplate.getScope())) {
            deleteSubreport.getAction().setEnabled(false);
            renameSubreport.getAction().setEnabled(false);
            cloneSubreport.getAction().setEnabled(true);
        } else {
            deleteSubreport.getAction().setEnabled(true);
            renameSubreport.getAction().setEnabled(true);
            cloneSubreport.getAction().setEnabled(true);
        }
    }

    /**
     * Has the manager reload the project's reports, replaces the snapshot, pushes it to the list,
     * and loads the editor from whatever the list now has selected.
     */
    public void reset() {
        subreports.clear();
        reportManager.updateProjectReports(project);
        this.subreports.addAll(reportManager.getSubReportsListForProject(project));
        reportListPanel.update(subreports);
        reportEditor.setText(reportListPanel.getSelected());
    }

    /**
     * The property and XML-template callbacks are empty, so this panel reacts only to template add
     * and remove.
     */
    public void reportPropertyAdded(PropertiesTypeConfig property) {

    }

    public void reportPropertyRemoved(PropertiesTypeConfig property) {

    }

    public void reportPropertyUpdated(PropertiesTypeConfig property) {

    }

    /**
     * Rebuilds the snapshot from the manager, then selects the new template and shows it in the
     * editor. The field is set directly here, alongside any event the list panel may fire.
     */
    public void reportTemplateAdded(ReportTemplate reportTemplate) {
        reportManager.updateProjectReports(project);
        subreports.clear();
        subreports.addAll(reportManager.getSubReportsListForProject(project));
        reportListPanel.addAndRefresh(subreports);
        reportListPanel.select(reportTemplate);
        selectedReportTemplate = reportListPanel.getSelected();
        reportEditor.setTemplate(selectedReportTemplate);
    }

    /**
     * Rebuilds the snapshot and then drops the selection and editor contents, whichever template
     * was removed.
     */
    public void reportTemplateRemoved(ReportTemplate reportTemplate) {
        reportManager.updateProjectReports(project);
        subreports.clear();
        subreports.addAll(reportManager.getSubReportsListForProject(project));
        reportListPanel.addAndRefresh(subreports);
        reportListPanel.select(null);
        selectedReportTemplate = null;
        reportEditor.clear();
    }

    public void reportTemplateUpdated(ReportTemplate reportTemplate) {

    }

    public void xmlTemplateAdded(XmlTemplatesTypeConfig xmlTemplate) {

    }

    public void xmlTemplateRemoved(XmlTemplatesTypeConfig xmlTemplate) {

    }

    public void xmlTemplateUpdated(XmlTemplatesTypeConfig xmlTemplate) {

    }

    /**
     * Toolbar save action. It copies the editor text into the current selection and, for
     * file-backed scope, also writes it to a file the user chooses.
     */
    private class SaveSubReportTemplate extends AbstractAction {
        private Component parent;

        public SaveSubReportTemplate(Component parent) {
            putValue(SMALL_ICON, ImagePath.themed("/save.svg"));
            putValue(SHORT_DESCRIPTION, "Save Subreport Template");
            this.parent = parent;
        }

        public void actionPerformed(ActionEvent e) {
            // With no selection the action does nothing.
            if (selectedReportTemplate != null) {
                // scope int values: 1 keeps the data in the project, 2 also writes it to a chosen file
                switch (selectedReportTemplate.getScope().intValue()) {
                    case 1:
                        selectedReportTemplate.setData(reportEditor.getText());
                        break;
                    case 2:
                        // The dialog opens at the template's current path.
                        File file = UISupport.getFileDialogs().saveAs(
                                this,
                                null,
                                messages.get("SubreportPanel.Jrxml.FileFilter.Jrxml"),
                                messages.get("SubreportPanel.Jrxml.FileFilter.Name"),
                                new File(selectedReportTemplate.getPath()));

                        // The template data is updated even if the dialog is cancelled. The path
                        // changes only when a file is chosen and saved.
                        selectedReportTemplate.setData(reportEditor.getText());
                        if (file != null) {
                            // The old path is kept so that a failed save restores it and the
                            // template does not point at a file that was never written.
                            String oldPath = selectedReportTemplate.getPath();
                            try {
                                selectedReportTemplate.setPath(file.getAbsolutePath());
                                reportManager.saveReport(selectedReportTemplate);
                            } catch (IOException ex) {
                                selectedReportTemplate.setPath(oldPath);
                                log.error("Failed to save subreport template", ex);
                                UISupport.showErrorMessage("Failed to save subreport template: " + ex.getMessage());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Reads the selection from the list panel, not from the selectedReportTemplate field.
     */
    public ReportTemplate getSelectedSubReport() {
        return reportListPanel.getSelected();
    }
}
