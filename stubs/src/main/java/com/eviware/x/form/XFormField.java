// Stand-in for the host platform's field of a form dialog.
package com.eviware.x.form;

public interface XFormField {
    String getValue();

    void setValue(String value);

    void addFormFieldListener(XFormFieldListener listener);

    /**
     * Marks the field as one the user must fill; the message says what is missing. The stand-in keeps no such mark:
     * a form dialog checks the validators of its fields, and the callers of a form check the values they need.
     */
    default void setRequired(boolean required, String message) {
    }

    /**
     * Sets a property of the field's view, such as "component" (the component that a component field shows) or
     * "preferredSize"; a field ignores the properties it doesn't have.
     */
    default void setProperty(String name, Object value) {
    }

    /**
     * Only the fields of a form dialog check validators, when the dialog is closed with OK.
     */
    default void addFormFieldValidator(XFormFieldValidator validator) {
        throw new UnsupportedOperationException("This field takes no validators");
    }
}
