// Stand-in for the host platform's validator of a form field's value.
package com.eviware.x.form;

public interface XFormFieldValidator {
    /**
     * The field's faults; null or empty when its value is fine.
     */
    ValidationMessage[] validateField(XFormField formField);
}
