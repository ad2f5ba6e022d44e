package com.eviware.soapui.support.editor.views.xml.form2.model;

public interface FormEditorModelListener {
    /**
     * The particles were built anew, so the form must be too.
     */
    void modelChanged();

    /**
     * A value of the particle changed in the message.
     */
    void particleChanged(FormEditorParticle particle);
}
