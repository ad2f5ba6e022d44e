/*
 * Builds the report template management view for one project: a toolbar of template actions and
 * type and scope filters above a split pane that holds the template list and an XML editor.
 * Selection events from the list panel reach propertyChange, which keeps pending editor text,
 * records the selected template, reloads the editor and enables or disables the actions. Template
 * additions and removals announced to the project's reporting listeners refresh the list from the
 * shared report manager. The extend, save, delete, rename and clone actions all read the selected
 * template field, and release must be called to detach the panel from the project's reporting.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.AddReportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.CloneTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.DeleteReportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.ExtendReportAction;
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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AvailableReportsPanel extends SBPanel implements PropertyChangeListener, ReportingListeners {

    /**
     * Choices of the type filter combo; "ALL" comes first and is also the type filter the list
     * panel starts with in init.
     */
    private static final String[] REPORT_TYPE_FILTER_ITEMS = new String[]{
            "ALL",
            ReportTypeConfig.PROJECT.toString(),
            ReportTypeConfig.INTERFACE.toString(),
            ReportTypeConfig.TESTSUITE.toString(),
            ReportTypeConfig.TESTCASE.toString(),
            ReportTypeConfig.SECURITYTESTCASE.toString(),
            ReportTypeConfig.MOCKSERVICE.toString(),
            ReportTypeConfig.LOADUITEST.toString(),
            ReportTypeConfig.COMMON.toString(),
    };

    /**
     * Choices of the scope filter combo, again led by "ALL".
     */
    private static final String[] REPORT_SCOPE_FILER_ITEMS = new String[]{
            "ALL",
            ScopeTypeConfig.GLOBAL.toString(),
            ScopeTypeConfig.PROJECT.toString(),
    };

    private JButton addReportTemplate;
    private JButton saveReportTemplate;
    private JButton deleteTemplate;
    private JButton renameTemplate;
    private JButton cloneTemplate;
    private JButton extendReport;
    private ReportListPanel reportListPanel;
    private ReportEditor reportEditor;
    private WsdlProjectPro project;
    /**
     * Template currently shown in the editor, set in propertyChange and in the template add and
     * remove callbacks; null when nothing is selected, which disables the extend, delete, rename
     * and clone actions.
     */
    private ReportTemplate selectedReportTemplate;
    /**
     * Shared singleton that holds the report lists; it is refreshed for this project before each
     * list reload.
     */
    private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
    protected Logger log = LogManager.getLogger(AvailableReportsPanel.class);
    private SBComboBox<String> cboxScope;
    private SBComboBox<String> cboxType;
    private static final MessageSupport messages = MessageSupport.getMessages(AvailableReportsPanel.class);

    public AvailableReportsPanel(WsdlProjectPro project) {
        super(new BorderLayout());
        this.project = project;
        // A 1px line on the left and right sides plus 16px of padding on every side.
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 1, 0, 1, GlobalStyles.defaultBorderColor()),
                BorderFactory.createEmptyBorder(16, 16, 16, 16)
        ));
        init();
    }

    private void init() {
        // Adds a new template: this override generates content for the action's reportConfig from
        // the project's model item, then registers it with the project. An IOException is logged
        // and reported to the action as false instead of being thrown.
        addReportTemplate = SBButtonBuilder.createOutlineIconButton(new AddReportTemplate(project) {
            @Override
            protected boolean generateReport() {
                try {
                    ReportTemplateGenerator.generateReportTemplate(AvailableReportsPanel.this.project.getModelItem(),
                            AvailableReportsPanel.this.project, this.reportConfig, null);
                    AvailableReportsPanel.this.project.addReport(this.reportConfig);
                    return true;
                } catch (IOException e) {
                    AvailableReportsPanel.this.log.error(e.getMessage(), e);
                    return false;
                }
            }
        }).build();

        // Expands the template returned by getXmlTemplate with the action's oldReports. A global
        // result is not stored in the project; it is appended to the manager's list for this
        // project and shown in the list panel, then offered for saving to a file. A project-scoped
        // result is added to the project instead.
        extendReport = SBButtonBuilder.createOutlineIconButton(new ExtendReportAction(project) {
            @Override
            protected boolean generateReport() {
                try {
                    ReportTemplateGenerator.expandReportTemplate(AvailableReportsPanel.this.project.getModelItem(),
                            AvailableReportsPanel.this.project, this.reportConfig, this.oldReports);
                    if (ScopeTypeConfig.GLOBAL.equals(this.reportConfig.getScope())) {
                        List<ReportTemplate> reps = AvailableReportsPanel.this.reportManager.getReportsListForProject(AvailableReportsPanel.this.project);
                        reps.add(this.reportConfig);
                        AvailableReportsPanel.this.reportListPanel.update(reps);
                    } else {
                        AvailableReportsPanel.this.project.addReport(this.reportConfig);
                    }
                    // In both scopes the list and editor move to the new template.
                    AvailableReportsPanel.this.reportListPanel.select(this.reportConfig);
                    if (ScopeTypeConfig.GLOBAL.equals(this.reportConfig.getScope())) {
                        File file = UISupport.getFileDialogs().saveAs(this, null,
                                AvailableReportsPanel.messages.get("FileExtensionHelper.Jrxml.FileFilter.Jrxml"),
                                AvailableReportsPanel.messages.get("AvailableReportsPanel.Jrxml.FileFilter.Name"),
                                new File(this.reportConfig.getPath()));
                        // The editor text is copied into the template even when the dialog is
                        // cancelled. Only the new path and the write to disk need a chosen file,
                        // and a failed write is shown to the user and reported as false.
                        this.reportConfig.setData(AvailableReportsPanel.this.reportEditor.getText());
                        if (file != null) {
                            try {
                                this.reportConfig.setPath(file.getAbsolutePath());
                                AvailableReportsPanel.this.reportManager.saveReport(this.reportConfig);
                            } catch (IOException ex) {
                                AvailableReportsPanel.this.log.error(ex.getMessage(), ex);
                                UISupport.showErrorMessage("Failed to save report template: " + ex.getMessage());
                                return false;
                            }
                        }
                    }
                    return true;
                } catch (IOException e) {
                    // Failures of the expansion step are printed to standard error and reported as
                    // false.
                    e.printStackTrace();
                    return false;
                }
            }

            // The action extends whichever template is selected at the moment it runs.
            @Override
            protected ReportTemplate getXmlTemplate() {
                return AvailableReportsPanel.this.selectedReportTemplate;
            }
        }).build();

        // The panel itself is the parent component for the save dialog.
        saveReportTemplate = SBButtonBuilder.createOutlineIconButton(new SaveReportTemplate(this)).build();

        deleteTemplate = SBButtonBuilder.createOutlineIconButton(new DeleteReportTemplate() {
            @Override
            public void removeReport() {
                // Removal only happens with a selection; propertyChange keeps this action disabled
                // for global templates.
                if (AvailableReportsPanel.this.selectedReportTemplate != null) {
                    AvailableReportsPanel.this.project.removeReport(AvailableReportsPanel.this.selectedReportTemplate);
                }
            }

            @Override
            public String getActionDescription() {
                return "Delete Report Template";
            }
        }).build();

        renameTemplate = SBButtonBuilder.createOutlineIconButton(new RenameTemplateAction(project) {
            @Override
            protected void setNewName() {
                if (AvailableReportsPanel.this.selectedReportTemplate != null) {
                    // The new name is checked against the reports the manager knows for this
                    // project, and on a clash nothing changes; for example, renaming to an
                    // existing "Summary" shows the error and keeps the old name.
                    if (SoapUIJasperReportManager.getInstance().haveReportWithName(textField.getText(), AvailableReportsPanel.this.project))
                        UISupport.showErrorMessage("Duplicate report name, report will not be renamed");
                    else {
                        AvailableReportsPanel.this.selectedReportTemplate.setName(textField.getText());
                        // The template object itself was renamed, so repainting the list is enough
                        // to show the new name.
                        AvailableReportsPanel.this.reportListPanel.updateUI();
                    }

                }
            }

            @Override
            protected void setOldName() {
                // Prefills the rename field with the current name, or with a hint when nothing is
                // selected.
                if (AvailableReportsPanel.this.selectedReportTemplate != null) {
                    textField.setText(AvailableReportsPanel.this.selectedReportTemplate.getName());
                } else {
                    textField.setText("Select report first");
                }
            }

            @Override
            public String getActionDescription() {
                return "Rename Report Template";
            }
        }).build();

        cloneTemplate = SBButtonBuilder.createOutlineIconButton(new CloneTemplate() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (AvailableReportsPanel.this.selectedReportTemplate != null) {
                    // The copy is always project scoped, so cloning a global template yields one
                    // that can be deleted and renamed; its name gets ".copy", so "Summary" becomes
                    // "Summary.copy".
                    ReportTemplate copy = new ReportTemplate(AvailableReportsPanel.this.selectedReportTemplate);
                    copy.setScope(ScopeTypeConfig.PROJECT);
                    copy.setName(copy.getName() + ".copy");
                    AvailableReportsPanel.this.project.addReport(copy);
                }
            }
        }).build();

        cboxScope = SBComboBoxFactory.small()
                .items(REPORT_SCOPE_FILER_ITEMS)
                .accessibleName("Report Scope")
                .actionListener(e -> {
                    // Changing a filter clears the selection, since the selected template may no
                    // longer match the new filter.
                    this.reportListPanel.setScopeFilter((String) ((SBComboBox<String>) e.getSource()).getSelectedItem());
                    // Set selected report to null
                    this.reportListPanel.select(null);
                }).build();

        cboxType = SBComboBoxFactory.small()
                .items(REPORT_TYPE_FILTER_ITEMS)
                .accessibleName("Report Type")
                .actionListener(e -> {
                    this.reportListPanel.setTypeFilter((String) ((SBComboBox<String>) e.getSource()).getSelectedItem());
                    // Set selected report to null
                    this.reportListPanel.select(null);
                }).build();
        // Any property change of the type combo reruns the action enabling logic in
        // propertyChange.
        cboxType.addPropertyChangeListener(this);

        // Six button columns, a push gap, then two filter columns 5px apart; row 0 holds the
        // filter labels above the combos and row 1 holds the 32px controls.
        SBPanel toolbar = new SBPanel(new MigLayout(
                "fillx",
                "0[][][][][][]push[]5[]0",
                "0[][32px]0")
        );
        toolbar.add(new SBLabel("REPORT TYPE FILTER"), "cell 6 0");
        toolbar.add(new SBLabel("REPORT SCOPE FILTER"), "cell 7 0");
        toolbar.add(addReportTemplate, "cell 0 1");
        toolbar.add(extendReport, "cell 1 1");
        toolbar.add(saveReportTemplate, "cell 2 1");
        toolbar.add(deleteTemplate, "cell 3 1");
        toolbar.add(renameTemplate, "cell 4 1");
        toolbar.add(cloneTemplate, "cell 5 1");
        toolbar.add(cboxType, "cell 6 1, width 280px");
        toolbar.add(cboxScope, "cell 7 1, width 280px");

        toolbar.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.defaultBorderColor()),
                BorderFactory.createEmptyBorder(0, 0, 16, 0)
        ));
        add(toolbar, BorderLayout.NORTH);

        // Both filters start at "ALL", matching the first item of each combo.
        reportListPanel = new ReportListPanel(project, true, "ALL", "ALL");
        reportEditor = new ReportEditor();
        // Events from both the editor and the list arrive in propertyChange; only the "selected"
        // event changes the selection.
        reportEditor.addPropertyChangeListener(this);
        reportListPanel.addPropertyChangeListener(this);
        JSplitPane splitPane = UISupport.createVerticalSplit(reportListPanel, reportEditor);
        splitPane.setBorder(BorderFactory.createEmptyBorder(16, 0, 0, 0));
        ReportingPanelTools.setSplitPaneStyle(splitPane);
        // Deferred until the split pane has been laid out and has a real height; for example,
        // 600px high with an 8px divider gives (600 - 8) / 2 = 296, which centres the divider.
        SwingUtilities.invokeLater(() -> {
            int totalHeight = splitPane.getHeight();
            int dividerSize = splitPane.getDividerSize();
            int dividerLocation = (totalHeight - dividerSize) / 2;
            splitPane.setDividerLocation(dividerLocation);
        });
        // Later resizes share the extra space evenly between list and editor.
        splitPane.setResizeWeight(0.5);
        add(splitPane, BorderLayout.CENTER);
        // From here on the panel receives template add and remove callbacks; release undoes this
        // registration.
        project.getReporting().addReportingListeners(this);
        // The panel's own "selectedReport" events also come back to propertyChange, where they
        // only rerun the enabling logic.
        addPropertyChangeListener(this);
    }

    /**
     * Saves the selected template by its scope value; any scope value other than 1 or 2 does
     * nothing.
     */
    private class SaveReportTemplate extends AbstractAction {
        private Component parent;

        public SaveReportTemplate(Component parent) {
            putValue(Action.SMALL_ICON, ImagePath.themed("/save.svg"));
            putValue(Action.SHORT_DESCRIPTION, "Save Report Template");
            this.parent = parent;
        }

        public void actionPerformed(ActionEvent e) {
            if (AvailableReportsPanel.this.selectedReportTemplate != null) {
                switch (AvailableReportsPanel.this.selectedReportTemplate.getScope().intValue()) {
                    case 1:
                        // keep the edited text in the template
                        AvailableReportsPanel.this.selectedReportTemplate.setData(reportEditor.getText());
                        break;
                    case 2:
                        // keep the edited text and save the template to a chosen file
                        File file = null;
                        // As in extendReport, the editor text is kept even if the dialog is
                        // cancelled. An IOException is shown to the user and the old path is kept.
                        file = UISupport.getFileDialogs().saveAs(this, null,
                                messages.get("FileExtensionHelper.Jrxml.FileFilter.Jrxml"),
                                messages.get("AvailableReportsPanel.Jrxml.FileFilter.Name"),
                                new File(AvailableReportsPanel.this.selectedReportTemplate.getPath()));
                        AvailableReportsPanel.this.selectedReportTemplate.setData(reportEditor.getText());
                        if (file != null) {
                            // Remembered so that a failed write leaves the template pointing at
                            // its previous file.
                            String oldPath = AvailableReportsPanel.this.selectedReportTemplate.getPath();
                            try {
                                AvailableReportsPanel.this.selectedReportTemplate.setPath(file.getAbsolutePath());
                                AvailableReportsPanel.this.reportManager.saveReport(AvailableReportsPanel.this.selectedReportTemplate);
                            } catch (IOException ex) {
                                AvailableReportsPanel.this.selectedReportTemplate.setPath(oldPath);
                                log.error(ex.getMessage(), ex);
                                UISupport.showErrorMessage("Failed to save report template: " + ex.getMessage());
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
     * Detaches the panel from project reporting, from the list panel and from itself, and releases
     * the list panel; call it when the panel is discarded.
     */
    public void release() {

        project.getReporting().removeReportingListener(this);
        reportListPanel.removePropertyChangeListener(this);
        reportListPanel.release();
        removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("selected".equals(evt.getPropertyName())) {
            ReportTemplate oldValue = (ReportTemplate) evt.getOldValue();
            ReportTemplate newValue = (ReportTemplate) evt.getNewValue();
            // The editor still shows the template being left, so a project-scoped one takes the
            // edited text before the editor is reloaded; global templates are not updated here.
            if (oldValue != null && ScopeTypeConfig.PROJECT.equals(oldValue.getScope()))
                oldValue.setData(reportEditor.getText());
            oldValue = this.selectedReportTemplate;
            this.selectedReportTemplate = newValue;
            // Listeners of this panel get the change as "selectedReport", with the previously
            // stored template as the old value.
            this.firePropertyChange("selectedReport", oldValue, this.selectedReportTemplate);
            if (this.selectedReportTemplate == null) {
                this.reportEditor.clear();
            } else {
                this.reportEditor.setText(this.selectedReportTemplate);
            }
        }
        // Runs for every property event, not only selection: with nothing selected, extend,
        // delete, rename and clone are off; a global template may be extended and cloned but not
        // deleted or renamed. Add and save are never disabled here.
        if (this.selectedReportTemplate == null) {
            extendReport.getAction().setEnabled(false);
            deleteTemplate.getAction().setEnabled(false);
            renameTemplate.getAction().setEnabled(false);
            cloneTemplate.getAction().setEnabled(false);
        } else {
            extendReport.getAction().setEnabled(true);
            cloneTemplate.getAction().setEnabled(true);
            if (ScopeTypeConfig.GLOBAL.equals(this.selectedReportTemplate.getScope())) {
                deleteTemplate.getAction().setEnabled(false);
                renameTemplate.getAction().setEnabled(false);
            } else {
                deleteTemplate.getAction().setEnabled(true);
                renameTemplate.getAction().setEnabled(true);
            }
        }
    }

    /**
     * Reloads the project's reports through the manager and shows the list's current selection in
     * the editor.
     */
    public void reset() {
        this.reportManager.updateProjectReports(this.project);
        this.reportListPanel.update(this.reportManager.getReportsListForProject(this.project));
        this.reportEditor.setText(this.reportListPanel.getSelected());
    }

    /**
     * Report property and XML template events need no change in this panel.
     */
    @Override
    public void reportPropertyAdded(PropertiesTypeConfig property) {
    }

    @Override
    public void reportPropertyRemoved(PropertiesTypeConfig property) {
    }

    @Override
    public void reportPropertyUpdated(PropertiesTypeConfig property) {
    }

    @Override
    public void reportTemplateAdded(ReportTemplate reportTemplate) {
        // The manager is refreshed first so that the new template is in the list before it is
        // selected.
        this.reportManager.updateProjectReports(this.project);
        this.reportListPanel.addAndRefresh(this.reportManager.getReportsListForProject(this.project));
        this.reportListPanel.select(reportTemplate);
        // Reads the selection back from the list, so the field and the editor hold what the list
        // actually selected.
        this.selectedReportTemplate = this.reportListPanel.getSelected();
        this.reportEditor.setTemplate(this.selectedReportTemplate);
    }

    @Override
    public void reportTemplateRemoved(ReportTemplate reportTemplate) {
        // After a removal nothing is selected and the editor is emptied.
        this.reportManager.updateProjectReports(this.project);
        this.reportListPanel.addAndRefresh(this.reportManager.getReportsListForProject(this.project));
        this.reportListPanel.select(null);
        this.selectedReportTemplate = null;
        this.reportEditor.clear();
    }

    @Override
    public void reportTemplateUpdated(ReportTemplate reportTemplate) {
    }

    @Override
    public void xmlTemplateAdded(XmlTemplatesTypeConfig xmlTemplate) {
    }

    @Override
    public void xmlTemplateRemoved(XmlTemplatesTypeConfig xmlTemplate) {
    }

    @Override
    public void xmlTemplateUpdated(XmlTemplatesTypeConfig xmlTemplate) {
    }

    /**
     * Answers from the list panel, not from selectedReportTemplate.
     */
    public ReportTemplate getSelectedReport() {
        return this.reportListPanel.getSelected();
    }
}
