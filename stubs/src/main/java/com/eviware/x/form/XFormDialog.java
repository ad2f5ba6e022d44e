// Stand-in for the host platform's form dialog: named fields, shown modally.
package com.eviware.x.form;

public interface XFormDialog {

    /**
     * Shows the dialog and waits; true when it was closed with OK.
     */
    boolean show();

    String getValue(String field);

    void setValue(String field, String value);

    /**
     * A check box field's value.
     */
    default boolean getBooleanValue(String field) {
        return Boolean.parseBoolean(getValue(field));
    }

    default void setBooleanValue(String field, boolean value) {
        setValue(field, String.valueOf(value));
    }

    void setResizable(boolean resizable);

    void setSize(int width, int height);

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
