// Stand-in for the host platform's field of a form dialog.
package com.eviware.x.form;

public interface XFormField {
    String getValue();

    void setValue(String value);

    void addFormFieldListener(XFormFieldListener listener);
}
