// Stand-in for the host platform's "add report template" action: asks for the new report's name, type and
// description, then lets the caller generate and add it.
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AddReportTemplate extends AbstractAction {
    protected final WsdlProjectPro project;
    protected ReportTemplate reportConfig;

    public AddReportTemplate(WsdlProjectPro project) {
        this.project = project;
        putValue(SMALL_ICON, ImagePath.themed("/add_sienna.svg"));
        putValue(SHORT_DESCRIPTION, "Add Report Template");
    }

    /**
     * Fills {@link #reportConfig} with its report and adds it; false when that failed.
     */
    protected abstract boolean generateReport();

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportFieldsDialog dialog = new ReportFieldsDialog("Add Report Template", "Name, type and description of the new report", false);
        dialog.setVisible(true);
        if (!dialog.isAccepted()) {
            return;
        }
        String name = dialog.getReportName();
        if (name.isEmpty() || SoapUIJasperReportManager.getInstance().haveReportWithName(name, project)) {
            UISupport.showErrorMessage("Report name [" + name + "] is empty or already used");
            return;
        }
        ReportTemplateConfig config = ReportTemplateConfig.Factory.newInstance();
        config.setName(name);
        config.setReportType((ReportTypeConfig.Enum) dialog.reportType.getSelectedItem());
        config.setReportLevel(ReportLevelTypesConfig.MAINREPORT);
        config.setScope(ScopeTypeConfig.PROJECT);
        config.setDescription(dialog.description.getText());
        reportConfig = new ReportTemplate(config);
        if (!generateReport()) {
            UISupport.showErrorMessage("Report [" + name + "] could not be generated");
        }
    }
}
