package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * An element with child elements and attributes: a group of particles in the schema's order.
 */
public interface SequenceEditorParticle extends FormEditorParticle {
}
