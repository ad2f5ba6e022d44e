/*
 * Builds the project-level reporting view: a toolbar with a title, a reload button and a help
 * button, above a four-tab pane for available reports, subreports, templates and parameters. The
 * first two tabs each pair a report list with its own details form, and a listener on each list
 * pushes the chosen ReportTemplate into that form. selectedReport events from those tabs are fired
 * again from this panel through setSelectedReport. init creates the tab panels once and keeps them
 * in fields, and refresh and release then drive all four together, so both need the constructor to
 * have finished.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.reports.AvailableReportsPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.ReportGlobalPropertiesPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.SubreportPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.TemplatesReportPanel;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.icons.ImagePath;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.ComboBoxSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.ui.components.designkit.tabs.TabbedPaneType;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class ProProjectReportingPanel extends SBPanel {

    private static final String REPORT_DETAILS_CAPTION = "Report Details";
    private static final String REPORT_DETAILS_CAPTION_DESCRIPTION = "Report General Informations";
    private static final String GENERAL_REPORT_INFORMATION_DESCRIPTION = "General Report Information";
    public static final String SHOW_ONLINE_HELP = "Show online help";

    /**
     * Project handed to every tab panel, and to fixCompositeReport when a report's type changes.
     */
    private WsdlProjectPro project;

    private TemplatesReportPanel templateTab;
    private ReportGlobalPropertiesPanel globalReportPropertiesTab;

    /**
     * Shared report manager, fetched once per panel; the refresh action reloads through it.
     */
    private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
    /**
     * Last template forwarded from the report or subreport tab; null until one is selected.
     */
    private ReportTemplate selectedReport;

    /**
     * Starts true and changes only through setReportsVisible, which fires reportsVisible.
     */
    private boolean reportsVisible = true;

    private AvailableReportsPanel availableReport;
    private SubreportPanel subreportPanel;

    public ProProjectReportingPanel(WsdlProjectPro project) {
        super(new BorderLayout());
        this.project = project;

        // A 1px bottom line in the default border color, plus 16px of padding below it, separates
        // this panel from what follows.
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.defaultBorderColor()),
                BorderFactory.createEmptyBorder(0, 0, 16, 0)));
        // init runs last so that project is already assigned when the tab panels read it through
        // getProject().
        init();
    }

    private void init() {
        // Five columns: title, a growing filler that pushes the buttons to the right edge, the
        // refresh button, a 3dlu gap and the help button, all in one 32px row.
        FormLayout layout = new FormLayout("pref, fill:pref:grow, pref, 3dlu, pref", "32px");
        SBPanel toolbar = new SBPanel(layout);
        CellConstraints cc = new CellConstraints();

        SBLabel titleLabel = new SBLabel("Manage report templates");
        titleLabel.setFont(new Font("Inter", Font.PLAIN, 20));
        titleLabel.setVerticalAlignment(SwingConstants.CENTER);
        toolbar.add(titleLabel, cc.xy(1, 1));

        RefreshReportsAction refreshAction = new RefreshReportsAction();
        SBButton refreshReportTemplates = SBButtonBuilder.createOutlineIconButton(refreshAction).build();
        toolbar.add(refreshReportTemplates, cc.xy(3, 1));

        ShowOnlineHelpAction showOnlineHelpAction = new ShowOnlineHelpAction("", "/testing/reports/window/tabs.html",
                SHOW_ONLINE_HELP, "/online_help12x12.svg");
        SBButton helpButton = SBButtonBuilder.createOutlineIconButton(showOnlineHelpAction).build();
        toolbar.add(helpButton, cc.xy(5, 1));

        toolbar.setBorder(BorderFactory.createEmptyBorder(0, 0, 16, 0));
        add(toolbar, BorderLayout.NORTH);

        SBTabbedPane panel = new SBTabbedPane(TabbedPaneType.HORIZONTAL, SwingConstants.TOP);

        JComponent availableReportsTab = buildAvailableReportsTab();
        // Forwards selectedReport events from the assembled tab component, matching the name
        // case-insensitively, so listeners on this panel see them as this panel's own
        // selectedReport property.
        availableReportsTab.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equalsIgnoreCase("selectedReport")) {
                    ProProjectReportingPanel.this.setSelectedReport((ReportTemplate) evt.getNewValue());
                }
            }
        });
        JComponent subreportTab = buildSubreportsTab();
        // Same forwarding for the subreports tab; whichever tab fired last decides what
        // getSelectedReport returns.
        subreportTab.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equalsIgnoreCase("selectedReport")) {
                    ProProjectReportingPanel.this.setSelectedReport((ReportTemplate) evt.getNewValue());
                }
            }
        });
        // The build methods return Component, so the results are cast back to the concrete panels
        // whose reset and release methods refresh and release call later.
        templateTab = (TemplatesReportPanel) buildTemplatesTab();
        globalReportPropertiesTab = (ReportGlobalPropertiesPanel) buildGlobalReportProperties();

        // The order of these calls is the tab order shown in the pane.
        panel.addTab("Available Reports", availableReportsTab);
        panel.addTab("Subreports", subreportTab);
        panel.addTab("Templates", templateTab);
        panel.addTab("Parameters", globalReportPropertiesTab);

        add(panel, BorderLayout.CENTER);
    }

    private Component buildGlobalReportProperties() {
        return new ReportGlobalPropertiesPanel(getProject());
    }

    private Component buildTemplatesTab() {
        return new TemplatesReportPanel(getProject());
    }

    /**
     * Builds the available-reports tab: the list panel gets a details form of its own, and the two
     * sit in an inspector split that starts at half the space. The list panel is kept in
     * availableReport for refresh and release.
     */
    private JComponent buildAvailableReportsTab() {
        availableReport = new AvailableReportsPanel(getProject());
        final ReportDetails rPanel = new ReportDetails();
        // Each selectedReport event from the list feeds the new template, which may be null, into
        // this tab's details form.
        availableReport.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equalsIgnoreCase("selectedReport")) {
                    rPanel.setDetails((ReportTemplate) evt.getNewValue());
                }
            }
        });
        // The details form is wrapped three times: a scroll pane without a border, an inner panel
        // with a 1px line on all sides, and an outer panel with left and right lines plus
        // 8/16/16/16 padding.
        SBPanel outerPanel = new SBPanel(new BorderLayout());
        outerPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 1, 0, 1, GlobalStyles.defaultBorderColor()),
                BorderFactory.createEmptyBorder(8, 16, 16, 16)));
        JInspectorPanel arpInspector = JInspectorPanelFactory.build(availableReport);
        arpInspector.setDefaultDividerLocation(0.5F);
        CommonJScrollPane scrollPane = new CommonJScrollPane(rPanel.getReportDetailsPanel());
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        SBPanel innerPanel = new SBPanel(new BorderLayout());
        innerPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalStyles.defaultBorderColor()));
        outerPanel.add(innerPanel, BorderLayout.CENTER);
        innerPanel.add(scrollPane, BorderLayout.CENTER);
        arpInspector
                .addInspector(new JComponentInspector(outerPanel, REPORT_DETAILS_CAPTION,
                        REPORT_DETAILS_CAPTION_DESCRIPTION, true));
        return arpInspector.getComponent();
    }

    private WsdlProjectPro getProject() {
        return project;
    }

    /**
     * Built the same way as the available-reports tab, with a separate ReportDetails instance, but
     * the scroll pane goes straight into the inspector without the extra bordered wrappers.
     */
    private JComponent buildSubreportsTab() {
        subreportPanel = new SubreportPanel(getProject());
        final ReportDetails rPanel = new ReportDetails();
        subreportPanel.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equalsIgnoreCase("selectedReport")) {
                    rPanel.setDetails((ReportTemplate) evt.getNewValue());
                }
            }
        });
        JInspectorPanel srpInspector = JInspectorPanelFactory.build(subreportPanel);
        srpInspector.setDefaultDividerLocation(0.5F);
        CommonJScrollPane scrollPane = new CommonJScrollPane(rPanel.getReportDetailsPanel());
        // A zero width leaves the width to the layout while asking for 300px of height for the
        // details form.
        scrollPane.setPreferredSize(new Dimension(0, 300));
        srpInspector
                .addInspector(new JComponentInspector(scrollPane, REPORT_DETAILS_CAPTION,
                        GENERAL_REPORT_INFORMATION_DESCRIPTION, true));
        return srpInspector.getComponent();
    }

    /**
     * Releases each tab panel built in init; calling it before init has run would hit null fields.
     */
    public void release() {
        availableReport.release();
        subreportPanel.relase();
        templateTab.release();
        globalReportPropertiesTab.release();
    }

    /**
     * Toolbar action that reloads reports and templates through the shared manager and then
     * refreshes every tab.
     */
    private class RefreshReportsAction extends AbstractAction {
        public RefreshReportsAction() {
            putValue(Action.SMALL_ICON, ImagePath.themed("/refresh.svg"));
            putValue(Action.SHORT_DESCRIPTION, "Reload all global reports and templates from disk");
        }

        @Override
        @RequiresLicense(promptForValidLicense = true)
        public void actionPerformed(ActionEvent e) {
            // reloadAll runs before refresh so the tab resets happen only after the manager has
            // reloaded.
            reportManager.reloadAll();
            refresh();
        }
    }

    /**
     * Resets the four tab panels in turn and then repaints; like release, it needs all four fields
     * set by init.
     */
    public void refresh() {
        availableReport.reset();
        subreportPanel.reset();
        templateTab.reset();
        globalReportPropertiesTab.reset();
        this.repaint();
    }

    public ReportTemplate getSelectedReport() {
        return selectedReport;
    }

    /**
     * Fires selectedReport with the old and new values; java.awt.Component skips the event when
     * both are non-null and equal, so choosing the same template twice notifies only once.
     */
    public void setSelectedReport(ReportTemplate template) {
        ReportTemplate oldValue = this.selectedReport;
        this.selectedReport = template;
        firePropertyChange("selectedReport", oldValue, this.selectedReport);
    }

    public void setReportsVisible(boolean visible) {
        boolean oldValue = this.reportsVisible;
        this.reportsVisible = visible;
        firePropertyChange("reportsVisible", oldValue, this.reportsVisible);
    }

    /**
     * Returns the flag that setReportsVisible writes.
     */
    public boolean isReportListVisible() {
        return reportsVisible;
    }

    /**
     * Details form bound to one ReportTemplate at a time through a JGoodies PresentationModel;
     * every field starts disabled, and setDetails decides which ones become editable.
     */
    private class ReportDetails {
        private SimpleBindingForm form;
        /**
         * Created with no bean, so the form shows nothing until setDetails supplies a template.
         */
        private PresentationModel<ReportTemplate> form1PresentationModel = new PresentationModel(null);

        public ReportDetails() {
            // When the bound template's reportType changes, a new ReportTemplate is built from the
            // current bean with its type set back to the old value. Both are handed to
            // fixCompositeReport with the project, giving the manager the before and after states.
            form1PresentationModel.addBeanPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("reportType".equals(evt.getPropertyName())) {
                        ReportTemplate oldReport = new ReportTemplate(form1PresentationModel.getBean());
                        oldReport.setReportType((ReportTypeConfig.Enum) evt.getOldValue());
                        SoapUIJasperReportManager.getInstance().fixCompositeReport(project, form1PresentationModel.getBean(), oldReport );
                    }
                }
            });
            form = new SimpleBindingForm(form1PresentationModel);
            init();
        }


        private void init() {
            ReportLevelTypesConfig.Enum[] reportLevels = {ReportLevelTypesConfig.MAINREPORT,
                    ReportLevelTypesConfig.SUBREPORT};

            ReportTypeConfig.Enum[] reportTypes = {ReportTypeConfig.COMMON, ReportTypeConfig.PROJECT,
                    ReportTypeConfig.INTERFACE, ReportTypeConfig.TESTSUITE, ReportTypeConfig.TESTCASE,
                    ReportTypeConfig.LOADUITEST, ReportTypeConfig.MOCKSERVICE, ReportTypeConfig.MONITOR};

            ScopeTypeConfig.Enum[] reportScopes = {ScopeTypeConfig.GLOBAL, ScopeTypeConfig.PROJECT};

            // Each field is bound by bean property name and then looked up by its label, so the
            // strings passed to getComponent must match the labels given to the append calls
            // exactly.
            form.setDefaultTextFieldColumns(30);
            form.appendTextField("name", "Name", "Report Name");
            form.getComponent("Name").setEnabled(false);
            form.appendComboBox("reportType", "Type", reportTypes, "Report Type", ComboBoxSize.SMALL);
            form.getComponent("Type").setEnabled(false);
            form.appendComboBox("reportLevel", "Level", reportLevels, "Report Level", ComboBoxSize.SMALL);
            form.getComponent("Level").setEnabled(false);
            form.appendTextField("description", "Description", "Report Description");
            form.getComponent("Description").setEnabled(false);
            form.appendComboBox("scope", "Scope", reportScopes, "Report Scope", ComboBoxSize.SMALL);
            form.getComponent("Scope").setEnabled(false);
            form.appendTextField("dataSource", "Data Source", "Report Data Source");
            form.getComponent("Data Source").setEnabled(false);
            form.addSpace(0);
        }

        /**
         * A null template unbinds the form and returns early, leaving the enabled states from the
         * previous template in place. Otherwise Name, Description and Type become editable only
         * for project-scoped templates, while Level, Scope and Data Source stay disabled in every
         * case.
         */
        public void setDetails(ReportTemplate template) {
            if (template == null) {
                form1PresentationModel.setBean(null);
                return;
            }

            // Calling equals on the constant means a template with a null scope falls into the
            // disabled branch.
            if (ScopeTypeConfig.PROJECT.equals(template.getScope())) {
                form.getComponent("Name").setEnabled(true);
                form.getComponent("Description").setEnabled(true);
                form.getComponent("Type").setEnabled(true);
            } else {
                form.getComponent("Name").setEnabled(false);
                form.getComponent("Description").setEnabled(false);
                form.getComponent("Type").setEnabled(false);
            }

            form1PresentationModel.setBean(template);
        }

        public JComponent getReportDetailsPanel() {
            return form.getPanel();
        }
    }
}
