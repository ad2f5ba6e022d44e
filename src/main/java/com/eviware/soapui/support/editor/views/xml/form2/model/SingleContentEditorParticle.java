package com.eviware.soapui.support.editor.views.xml.form2.model;

public interface SingleContentEditorParticle extends ContentEditorParticle {
    String getValue();

    /**
     * Null takes an optional value out of the message.
     */
    void setValue(String value);
}
