// Stand-in for the host platform's field of a form dialog.
package com.eviware.x.form;

public interface XFormField {
    String getValue();

    void setValue(String value);

    void addFormFieldListener(XFormFieldListener listener);

    /**
     * Only the fields of a form dialog check validators, when the dialog is closed with OK.
     */
    default void addFormFieldValidator(XFormFieldValidator validator) {
        throw new UnsupportedOperationException("This field takes no validators");
    }
}
