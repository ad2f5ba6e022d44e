// Stand-in for the host platform's form of named fields.
package com.eviware.x.form;

public interface XForm {
    enum FieldType {
        TEXT, FILE, FOLDER
    }

    String getComponentValue(String name);

    XFormOptionsField addComboBox(String name, Object[] values, String description);

    void setComponentValue(String name, String value);
}
