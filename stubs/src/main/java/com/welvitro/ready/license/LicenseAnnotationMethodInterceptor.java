// Stand-in for the host platform's interceptor of @RequiresLicense methods: without a valid licence the method
// does not run, and the user is told so when the annotation asks for it.
package com.welvitro.ready.license;

import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.annotation.RequiresLicense;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class LicenseAnnotationMethodInterceptor implements MethodInterceptor {
    public static final String LICENSE_REQUIRED_MESSAGE = "This feature requires a valid licence.";

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        return canProceed(invocation.getMethod().getAnnotation(RequiresLicense.class)) ? invocation.proceed() : null;
    }

    /**
     * True with a valid licence; without one the user is told so when the spec asks for it.
     */
    public boolean canProceed(RequiresLicense licenseSpec) {
        if (LicenseCheckUtils.userHasAccessToSoapUING()) {
            return true;
        }
        if (licenseSpec.promptForValidLicense() || licenseSpec.showMessageIfValidLicenseMissing()) {
            UISupport.showErrorMessage(LICENSE_REQUIRED_MESSAGE);
        }
        return false;
    }

    /**
     * A licence requirement built in code, for checks made outside an annotated method.
     */
    public static class RequiresLicenseImpl implements RequiresLicense {
        private boolean promptForValidLicense;
        private boolean showMessageIfValidLicenseMissing;

        public RequiresLicenseImpl setPromptForValidLicense(boolean promptForValidLicense) {
            this.promptForValidLicense = promptForValidLicense;
            return this;
        }

        public RequiresLicenseImpl setShowMessageIfValidLicenseMissing(boolean showMessageIfValidLicenseMissing) {
            this.showMessageIfValidLicenseMissing = showMessageIfValidLicenseMissing;
            return this;
        }

        @Override
        public boolean promptForValidLicense() {
            return promptForValidLicense;
        }

        @Override
        public boolean showMessageIfValidLicenseMissing() {
            return showMessageIfValidLicenseMissing;
        }

        @Override
        public Class<? extends java.lang.annotation.Annotation> annotationType() {
            return RequiresLicense.class;
        }
    }
}
