// Stand-in for the host platform's validator that refuses an empty field.
package com.eviware.x.form.validators;

import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldValidator;

/**
 * A null or whitespace-only value fails; otherwise it gives null.
 */
public class RequiredValidator implements XFormFieldValidator {
    private final String message;

    public RequiredValidator(String message) {
        this.message = message;
    }

    @Override
    public ValidationMessage[] validateField(XFormField formField) {
        String value = formField.getValue();
        if (value == null || value.isBlank()) {
            return new ValidationMessage[]{new ValidationMessage(message, formField)};
        }
        return null;
    }
}
