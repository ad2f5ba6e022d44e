// Stand-in for the host platform's form field with a list of options (a combo box or a multi-select list).
package com.eviware.x.form;

public interface XFormOptionsField extends XFormField {
    void setOptions(Object[] options);

    Object[] getSelectedOptions();

    default void addItem(Object value) {
        throw new UnsupportedOperationException("This field takes no new items");
    }
}
