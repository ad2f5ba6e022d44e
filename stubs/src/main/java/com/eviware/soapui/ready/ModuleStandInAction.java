// Stand-in for the actions of the host's licensed Security, Performance and Virtualization modules, which are not
// rebuilt here: each needs its module's licence, which the stand-in licence manager never grants.
package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

public class ModuleStandInAction extends AbstractSoapUIAction<ModelItem> {
    private final LicensedModule licensedModule;

    public ModuleStandInAction(String id, String name, LicensedModule licensedModule) {
        super(id, name, name);
        this.licensedModule = licensedModule;
    }

    @Override
    public void perform(ModelItem target, Object param) {
        if (!StaticLicenseFacade.isValidLicensePresent(licensedModule)) {
            UISupport.showErrorMessage("No valid license is available for this feature!");
            return;
        }
        UISupport.showInfoMessage(getName() + " belongs to a module that is not part of this build.");
    }
}
