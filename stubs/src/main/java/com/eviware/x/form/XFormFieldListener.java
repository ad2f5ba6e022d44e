// Stand-in for the host platform's listener to a form field's value.
package com.eviware.x.form;

public interface XFormFieldListener {
    void valueChanged(XFormField sourceField, String newValue, String oldValue);
}
