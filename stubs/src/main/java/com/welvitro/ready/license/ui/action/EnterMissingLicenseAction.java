// Stand-in for the host platform's action that asks the licence server for a licence; the stand-in server refuses.
package com.welvitro.ready.license.ui.action;

import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EnterMissingLicenseAction extends AbstractAction {
    private static final EnterMissingLicenseAction instance = new EnterMissingLicenseAction();

    private EnterMissingLicenseAction() {
        super("Enter License");
    }

    public static EnterMissingLicenseAction getInstance() {
        return instance;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LicenseUtil.tryToGetLicense(LicensedModule.SoapUIPro, "EnterMissingLicense");
    }
}
