// Stand-in for the host platform's licence state: one licence manager per licensed module.
package com.welvitro.ready.license.state;

import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class LicenseState {
    private static final LicenseState instance = new LicenseState();

    private final Map<LicensedModule, LicenseManagerService> licenseManagers = new EnumMap<>(LicensedModule.class);

    private LicenseState() {
        for (LicensedModule module : LicensedModule.values()) {
            licenseManagers.put(module, new LicenseManagerService(module));
        }
    }

    public static LicenseState getInstance() {
        return instance;
    }

    public Collection<LicenseManagerService> getLicenseManagers() {
        return Collections.unmodifiableCollection(licenseManagers.values());
    }

    public LicenseManagerService getForModule(LicensedModule module) {
        return licenseManagers.get(module);
    }
}
