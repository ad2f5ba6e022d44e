// Stand-in for the host platform's "clone subreport" action: asks for the copy's name, type and data source,
// then lets the caller add it to the project.
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public abstract class CloneSubreportTemplate extends AbstractAction {
    protected JComboBox<ReportTypeConfig.Enum> reportType;
    protected JComboBox<String> reportDataSource;
    protected JTextField name;

    public CloneSubreportTemplate() {
        putValue(SMALL_ICON, ImagePath.themed("/clone.svg"));
        putValue(SHORT_DESCRIPTION, "Clone Subreport Template to the project");
        setEnabled(false);
    }

    protected abstract void addSubreportToProject();

    public abstract ReportTemplate getSelected();

    @Override
    public void actionPerformed(ActionEvent e) {
        ReportTemplate selected = getSelected();
        if (selected == null) {
            return;
        }
        ReportFieldsDialog dialog = new ReportFieldsDialog("Clone Subreport", "Name, type and data source of the copy of [" + selected.getName() + "]", true);
        dialog.template.addItem(selected.getName());
        AddSubreportTemplate.fillDataSources(dialog.dataSource, java.util.List.of(selected));
        dialog.name.setText(selected.getName() + ".copy");
        dialog.reportType.setSelectedItem(selected.getReportType());
        dialog.dataSource.setSelectedItem(selected.getDataSource() == null ? "<custom>" : selected.getDataSource());
        dialog.setVisible(true);
        if (!dialog.isAccepted()) {
            return;
        }
        reportType = dialog.reportType;
        reportDataSource = dialog.dataSource;
        name = dialog.name;
        addSubreportToProject();
    }
}
