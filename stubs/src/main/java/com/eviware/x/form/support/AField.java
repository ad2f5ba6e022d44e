// Stand-in for the host platform's annotation of one field of a form-dialog class.
package com.eviware.x.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AField {
    enum AFieldType {
        STRING, BOOLEAN, ENUMERATION, MULTILIST, RADIOGROUP, COMPONENT, FOLDER
    }

    String name();

    String description() default "";

    AFieldType type() default AFieldType.STRING;

    String[] values() default {};
}
