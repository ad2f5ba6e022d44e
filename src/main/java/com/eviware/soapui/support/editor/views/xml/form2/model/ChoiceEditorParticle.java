package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * A choice of the schema: one of several elements.
 */
public interface ChoiceEditorParticle extends FormEditorParticle {
    String[] getAvailableParticleNames();

    /**
     * The name of the chosen element; null while none is in the message.
     */
    String getCurrent();

    FormEditorParticle getCurrentParticle();

    /**
     * Puts the named element in the message in place of the one chosen before.
     */
    FormEditorParticle setCurrent(String name);
}
