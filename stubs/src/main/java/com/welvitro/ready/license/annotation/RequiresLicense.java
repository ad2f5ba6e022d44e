// Stand-in for the host platform's mark of a method that only runs with a valid licence.
package com.welvitro.ready.license.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequiresLicense {
    boolean promptForValidLicense() default false;

    boolean showMessageIfValidLicenseMissing() default false;
}
