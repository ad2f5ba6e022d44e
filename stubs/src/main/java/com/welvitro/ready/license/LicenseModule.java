// Stand-in for the host platform's Guice wiring of the licence side.
package com.welvitro.ready.license;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.matcher.AbstractMatcher;
import com.google.inject.matcher.Matchers;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.license.state.LicenseState;

import java.lang.reflect.Method;

public class LicenseModule extends AbstractModule {
    @Override
    protected void configure() {
        // The same state the static licence checks read.
        bind(LicenseState.class).toInstance(LicenseState.getInstance());
        bind(LicenseStateManager.class).in(Singleton.class);
        // Bridge methods carry the annotation too; only the real method is intercepted.
        bindInterceptor(Matchers.any(), new AbstractMatcher<Method>() {
            @Override
            public boolean matches(Method method) {
                return !method.isSynthetic();
            }
        }.and(Matchers.annotatedWith(RequiresLicense.class)), new LicenseAnnotationMethodInterceptor());
    }
}
