package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * A field that the message repeats: a list of values.
 */
public interface MultipleContentEditorParticle extends ContentEditorParticle {
    int getValueCount();

    String getValueAt(int index);

    void setValueAt(int index, String value);

    void removeValueAt(int index);

    void addValue(String value);

    int getMaxValues();
}
