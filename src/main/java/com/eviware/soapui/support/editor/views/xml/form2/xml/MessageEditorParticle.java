package com.eviware.soapui.support.editor.views.xml.form2.xml;

/**
 * Marks a particle that edits a whole message as one field: the form shows its component without a label.
 */
public interface MessageEditorParticle {
}
