// Stand-in for the host platform's action that starts a trial of licensed modules; it asks the licence server,
// which the stand-in always refuses.
package com.welvitro.ready.license.ui.action;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.util.List;

public class StartTrialAction extends AbstractSoapUIAction<ModelItem> {
    public StartTrialAction() {
        super("Start Trial", "Starts a trial of the licensed modules");
    }

    /**
     * The modules a trial is asked for.
     */
    public record Parameters(List<LicensedModule> modules) {
    }

    @Override
    public void perform(ModelItem target, Object param) {
        if (param instanceof Parameters parameters) {
            parameters.modules().forEach(module -> LicenseUtil.tryToGetLicense(module, "StartTrial"));
        }
    }
}
