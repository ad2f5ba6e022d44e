// Stand-in for the host platform's "extend report" action: a new report, of the same scope, that starts from the
// selected one.
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public abstract class ExtendReportAction extends AbstractAction {
    protected final WsdlProjectPro project;
    protected ReportTemplate reportConfig;
    protected List<ReportTemplate> oldReports;

    public ExtendReportAction(WsdlProjectPro project) {
        this.project = project;
        putValue(SMALL_ICON, ImagePath.themed("/extend.svg"));
        putValue(SHORT_DESCRIPTION, "Extend Report Template");
        setEnabled(false);
    }

    protected abstract boolean generateReport();

    /**
     * The report to extend.
     */
    protected abstract ReportTemplate getXmlTemplate();

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportTemplate base = getXmlTemplate();
        if (base == null) {
            return;
        }
        String name = UISupport.prompt("Name of the report that extends [" + base.getName() + "]", "Extend Report", base.getName() + ".extended");
        if (name == null) {
            return;
        }
        oldReports = SoapUIJasperReportManager.getInstance().getReportsListForProject(project);
        reportConfig = new ReportTemplate(base);
        reportConfig.setName(name.trim());
        if (!generateReport()) {
            UISupport.showErrorMessage("Report [" + name + "] could not be created");
        }
    }
}
