// Stand-in for the host platform's Guice wiring of the licence side.
package com.welvitro.ready.license;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.welvitro.ready.license.state.LicenseState;

public class LicenseModule extends AbstractModule {
    @Override
    protected void configure() {
        // The same state the static licence checks read.
        bind(LicenseState.class).toInstance(LicenseState.getInstance());
        bind(LicenseStateManager.class).in(Singleton.class);
    }
}
