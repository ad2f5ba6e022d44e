// Stand-in for the host platform's "add subreport" action: asks for the name, the subreport to start from (or an
// empty one), the type and the data source, then lets the caller add it.
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.engine.jasper.ReportTemplateGenerator;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public abstract class AddSubreportTemplate extends AbstractAction {
    protected final WsdlProjectPro project;
    /**
     * The project's subreports in their list order, then "Empty Template".
     */
    protected JComboBox<String> reportTemplateList;
    protected JComboBox<ReportTypeConfig.Enum> reportType;
    protected JComboBox<String> reportDataSource;
    protected JTextField name;

    public AddSubreportTemplate(WsdlProjectPro project) {
        this.project = project;
        putValue(SMALL_ICON, ImagePath.themed("/add_sienna.svg"));
        putValue(SHORT_DESCRIPTION, "Add Subreport Template");
    }

    protected abstract void addSubreportToProject();

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportFieldsDialog dialog = new ReportFieldsDialog("Add Subreport", "Name, template, type and data source of the new subreport", true);
        List<ReportTemplate> subreports = SoapUIJasperReportManager.getInstance().getSubReportsListForProject(project);
        for (ReportTemplate subreport : subreports) {
            dialog.template.addItem(subreport.getName());
        }
        dialog.template.addItem(ReportTemplateGenerator.EMPTY_TEMPLATE_NAME);
        fillDataSources(dialog.dataSource, subreports);
        dialog.setVisible(true);
        if (!dialog.isAccepted()) {
            return;
        }
        if (dialog.getReportName().isEmpty() || SoapUIJasperReportManager.getInstance().haveSubReportWithName(dialog.getReportName(), project)) {
            UISupport.showErrorMessage("Subreport name [" + dialog.getReportName() + "] is empty or already used");
            return;
        }
        reportTemplateList = dialog.template;
        reportType = dialog.reportType;
        reportDataSource = dialog.dataSource;
        name = dialog.name;
        addSubreportToProject();
    }

    /**
     * "<custom>" and the data sources that the subreports already use.
     */
    static void fillDataSources(JComboBox<String> combo, List<ReportTemplate> subreports) {
        combo.addItem("<custom>");
        subreports.stream().map(ReportTemplate::getDataSource).filter(ds -> ds != null && !ds.isBlank()).distinct()
                .forEach(combo::addItem);
    }
}
