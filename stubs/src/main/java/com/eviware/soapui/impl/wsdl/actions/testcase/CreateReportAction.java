// Stand-in for the host platform's toolbar action that opens the report dialog of an item; reports are licensed,
// and without a licence the action offers to enter one.
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Clicking the action first checks for a valid licence for the module it was given; with none, the
 * event goes to the shared licence-entry action and nothing else happens. Otherwise createReport
 * collects the reports of each enabled engine and shows a combo box over a card panel of each
 * report's options. It generates the chosen report and shows its path when there is one. Every
 * collected report is released in the finally block, whether the user cancels, confirms or
 * generation throws.
 */
public class CreateReportAction extends AbstractAction {
    private final ModelItemReport report;
    private final LicensedModule module;

    public CreateReportAction(ModelItemReport report, LicensedModule module) {
        this.report = report;
        this.module = module;
        putValue(SMALL_ICON, ImagePath.themed("/report.svg"));
        putValue(SHORT_DESCRIPTION, "Creates a report for this item");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!StaticLicenseFacade.isValidLicensePresent(module)) {
            EnterMissingLicenseAction.getInstance().actionPerformed(e);
            return;
        }
        createReport();
    }

    /**
     * Offers the reports that the enabled engines can make of the item, each with its options, and writes the
     * chosen one through its engine.
     */
    void createReport() {
        List<GeneratableReport> reports = new ArrayList<>();
        for (ReportEngine engine : SoapUIProCore.getInstance().getReportEngines()) {
            Collection<? extends GeneratableReport> offered = engine.isEnabled() ? engine.getGeneratableReports(report) : null;
            if (offered != null) {
                reports.addAll(offered);
            }
        }
        String title = "Report of " + report.getModelItem().getName();
        if (reports.isEmpty()) {
            UISupport.showInfoMessage("No report can be made of this item", title);
            return;
        }
        Settings settings = ApplicationEnvironment.getSettings();
        JComboBox<String> choice = new JComboBox<>(reports.stream().map(GeneratableReport::getName).toArray(String[]::new));
        CardLayout cards = new CardLayout();
        JPanel options = new JPanel(cards);
        for (GeneratableReport generatable : reports) {
            options.add(generatable.getConfigurationComponent(settings), generatable.getName());
        }
        choice.addActionListener(e -> cards.show(options, (String) choice.getSelectedItem()));
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.add(choice, BorderLayout.NORTH);
        panel.add(options, BorderLayout.CENTER);
        try {
            if (JOptionPane.showConfirmDialog(UISupport.getMainFrame(), panel, title, JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                String path = reports.get(choice.getSelectedIndex()).generate(settings);
                if (path != null) {
                    UISupport.showInfoMessage("The report was written to " + path, title);
                }
            }
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        } finally {
            reports.forEach(GeneratableReport::release);
        }
    }
}
