package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * An optional or repeated group: the occurrences of one element of the message.
 */
public interface ContainerEditorParticle extends FormEditorParticle {
    int getCount();

    FormEditorParticle get(int index);

    int indexOf(FormEditorParticle particle);

    int getMinOccurs();

    int getMaxOccurs();

    /**
     * Adds an occurrence to the message and gives its particle.
     */
    FormEditorParticle addNew();

    boolean remove(FormEditorParticle particle);

    void removeAll();
}
