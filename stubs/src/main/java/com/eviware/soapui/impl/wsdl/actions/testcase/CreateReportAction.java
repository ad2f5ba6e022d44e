// Stand-in for the host platform's toolbar action that opens the report dialog of an item; reports are licensed,
// and without a licence the action offers to enter one.
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;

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
        UISupport.showInfoMessage(Arrays.stream(report.getSubReports()).map(SubReport::getName)
                .collect(Collectors.joining("\n")), "Report of " + report.getModelItem().getName());
    }
}
