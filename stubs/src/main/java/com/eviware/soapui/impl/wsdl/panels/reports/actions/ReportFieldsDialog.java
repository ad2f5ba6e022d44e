// Stand-in for the host platform's form of the report template actions: name, type, description and, for
// subreports, the template to start from and the data source.
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.support.components.SimpleForm;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.awt.Component;

import javax.swing.JComboBox;

class ReportFieldsDialog extends SimpleDialog {
    final SBTextField name = new SBTextField("");
    final SBTextField description = new SBTextField("");
    final JComboBox<ReportTypeConfig.Enum> reportType = new JComboBox<>(new ReportTypeConfig.Enum[]{
            ReportTypeConfig.COMMON, ReportTypeConfig.PROJECT, ReportTypeConfig.INTERFACE, ReportTypeConfig.TESTSUITE,
            ReportTypeConfig.TESTCASE, ReportTypeConfig.SECURITYTESTCASE, ReportTypeConfig.LOADUITEST,
            ReportTypeConfig.MOCKSERVICE, ReportTypeConfig.MONITOR});
    final JComboBox<String> template = new JComboBox<>();
    final JComboBox<String> dataSource = new JComboBox<>();
    private final boolean subreport;
    private boolean accepted;

    ReportFieldsDialog(String title, String description, boolean subreport) {
        super(title, description, null, true);
        this.subreport = subreport;
        dataSource.setEditable(true);
    }

    @Override
    protected Component buildContent() {
        name.setWidth(240);
        SimpleForm form = new SimpleForm();
        form.append("Name", name);
        if (subreport) {
            form.append("Template", template);
        }
        form.append("Type", reportType);
        if (subreport) {
            form.append("Data Source", dataSource);
        } else {
            form.append("Description", description);
        }
        return form.getPanel();
    }

    @Override
    protected boolean handleOk() {
        accepted = true;
        return true;
    }

    boolean isAccepted() {
        return accepted;
    }

    String getReportName() {
        return name.getText().trim();
    }
}
