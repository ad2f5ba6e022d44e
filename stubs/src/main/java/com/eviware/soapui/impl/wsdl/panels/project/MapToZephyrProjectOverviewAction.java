// Stand-in for the host platform's "Map to Zephyr" action of the project overview; like the project's Zephyr
// configuration action it runs only with a licence, which the stand-in licence manager never grants.
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class MapToZephyrProjectOverviewAction extends AbstractSoapUIAction<WsdlProjectPro> {
    public MapToZephyrProjectOverviewAction() {
        super("Map to Zephyr", "Sets project level Zephyr configurations");
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            UISupport.showErrorMessage("No valid license is available for this feature!");
            return;
        }
        UISupport.showInfoMessage("Mapping to Zephyr is not part of this build.");
    }
}
