// Stand-in for the host platform's form dialog: named fields, shown modally.
package com.eviware.x.form;

public interface XFormDialog {

    /**
     * Shows the dialog and waits; true when it was closed with OK.
     */
    boolean show();

    String getValue(String field);

    void setValue(String field, String value);

    XFormField getFormField(String name);

    void setOptions(String field, Object[] options);

    /**
     * Frees the dialog's window.
     */
    void release();

    /**
     * The forms that the dialog's fields are laid out in.
     */
    XForm[] getForms();
}
