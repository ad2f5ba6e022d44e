package com.eviware.soapui.support.editor.views.xml.form2.components.content;

public interface ContentValueListener {
    /**
     * The field's value changed; null when it was emptied.
     */
    void contentValueChanged(ContentEditor component, String newValue);
}
