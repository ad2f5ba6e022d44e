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
        if (LicenseCheckUtils.userHasAccessToSoapUING()) {
            return invocation.proceed();
        }
        if (invocation.getMethod().getAnnotation(RequiresLicense.class).promptForValidLicense()) {
            UISupport.showErrorMessage(LICENSE_REQUIRED_MESSAGE);
        }
        return null;
    }
}
